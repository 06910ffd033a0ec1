/*
 * Maps device orientation degrees to a rotation index through MainActivity.classifyOrientation
 * and, only when the index differs from the controller's, rotates the preview and icons and
 * reapplies camera rotation.
 */
package com.sec.smartgearapplications.phonecamera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener
{
	final MainActivity owner;

	OrientationListener(MainActivity owner, Context context, int rate)
	{
		super(context, rate);
		this.owner = owner;
	}

	@Override
	public void onOrientationChanged(int degree)
	{
		int rotationIndex = owner.classifyOrientation(degree);
		// A negative index is skipped and leaves everything unchanged.
		if(rotationIndex >= 0)
		{
			if (rotationIndex != owner.controller.rotationIndex)
			{
				owner.controller.getPreview().setRotate(rotationIndex);
				owner.controller.getPreview().setFrontCamera(owner.controller.getSettings().frontCamera);
				owner.controls.rotateIcons(rotationIndex, owner.controller.rotationIndex);
				// The index is stored only after rotateIcons, which receives both the new and the
				// previous value.
				owner.controller.rotationIndex = rotationIndex;
				owner.controller.applyRotation(rotationIndex);
			}
		}
	}
}
