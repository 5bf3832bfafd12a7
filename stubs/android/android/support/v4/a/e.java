/* The support library's Fragment under its obfuscated name android.support.v4.a.e. */
package android.support.v4.a;

import android.support.v4.app.Fragment;

public class e extends Fragment {
}
