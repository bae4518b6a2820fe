// Stand-in for the simple crop image library's CropImage screen: it crops without a crop UI. It
// takes the centred aspectX:aspectY part of the picture in "image-path", scales it to
// outputX x outputY when "scale" is set, and writes it back to that path.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in=getIntent();
		String path=in.getStringExtra("image-path");
		Bitmap b=path==null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if(b!=null) {
			int ax=in.getIntExtra("aspectX", b.getWidth()), ay=in.getIntExtra("aspectY", b.getHeight());
			int w=b.getWidth(), h=w*ay/ax;
			if(h>b.getHeight()) {
				h=b.getHeight();
				w=h*ax/ay;
			}
			b=Bitmap.createBitmap(b, (b.getWidth()-w)/2, (b.getHeight()-h)/2, w, h);
			if(in.getBooleanExtra("scale", false))
				b=Bitmap.createScaledBitmap(b, in.getIntExtra("outputX", w), in.getIntExtra("outputY", h), true);
			try {
				FileOutputStream out=new FileOutputStream(path);
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
