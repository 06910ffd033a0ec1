/*
 * Stand-in for the host JDK's part behind javax.security.cert.X509Certificate.getInstance, which
 * Java 17 no longer ships; Android's own library reads the certificate with
 * java.security.cert.CertificateFactory, and so does this. It is compiled apart and put on the
 * tests' boot class path (pom.xml), where getInstance looks for it by this name.
 */
package com.sun.security.cert.internal.x509;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

public class X509V1CertImpl extends X509Certificate {
   private final java.security.cert.X509Certificate cert;

   public X509V1CertImpl(InputStream in) throws CertificateException {
      try {
         this.cert = (java.security.cert.X509Certificate)java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in);
      } catch (java.security.cert.CertificateException e) {
         throw new CertificateException(e.toString());
      }
   }

   public X509V1CertImpl(byte[] encoded) throws CertificateException {
      this(new ByteArrayInputStream(encoded));
   }

   public byte[] getEncoded() throws CertificateEncodingException {
      try {
         return this.cert.getEncoded();
      } catch (java.security.cert.CertificateEncodingException e) {
         throw new CertificateEncodingException(e.toString());
      }
   }

   public void verify(PublicKey key) throws CertificateException {
      this.verify(key, null);
   }

   public void verify(PublicKey key, String provider) throws CertificateException {
      try {
         if(provider == null) {
            this.cert.verify(key);
         } else {
            this.cert.verify(key, provider);
         }
      } catch (GeneralSecurityException e) {
         throw new CertificateException(e.toString());
      }
   }

   public String toString() {
      return this.cert.toString();
   }

   public PublicKey getPublicKey() {
      return this.cert.getPublicKey();
   }

   public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
      this.checkValidity(new Date());
   }

   public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
      try {
         this.cert.checkValidity(date);
      } catch (java.security.cert.CertificateExpiredException e) {
         throw new CertificateExpiredException(e.toString());
      } catch (java.security.cert.CertificateNotYetValidException e) {
         throw new CertificateNotYetValidException(e.toString());
      }
   }

   public int getVersion() {
      return this.cert.getVersion() - 1;
   }

   public BigInteger getSerialNumber() {
      return this.cert.getSerialNumber();
   }

   public Principal getIssuerDN() {
      return this.cert.getIssuerDN();
   }

   public Principal getSubjectDN() {
      return this.cert.getSubjectDN();
   }

   public Date getNotBefore() {
      return this.cert.getNotBefore();
   }

   public Date getNotAfter() {
      return this.cert.getNotAfter();
   }

   public String getSigAlgName() {
      return this.cert.getSigAlgName();
   }

   public String getSigAlgOID() {
      return this.cert.getSigAlgOID();
   }

   public byte[] getSigAlgParams() {
      return this.cert.getSigAlgParams();
   }
}
