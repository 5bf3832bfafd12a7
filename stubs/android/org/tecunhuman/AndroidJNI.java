/* Stand-in for the SoundTouch voice changer (native): writes the output as a plain copy of the input, tempo and pitch unchanged. */
package org.tecunhuman;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidJNI {
	public static final SoundStretch soundStretch = new SoundStretch();

	public static class SoundStretch {

		public void process(String inPath, String outPath, float tempo, float pitch, float rate) {
			File outFile = new File(outPath);
			outFile.getParentFile().mkdirs();
			try {
				InputStream in = new FileInputStream(inPath);
				OutputStream out = new FileOutputStream(outFile);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
				} finally {
					in.close();
					out.close();
				}
			} catch (IOException e) {
				Log.e("AndroidJNI", "process " + inPath, e);
				outFile.delete();
			}
		}
	}
}
