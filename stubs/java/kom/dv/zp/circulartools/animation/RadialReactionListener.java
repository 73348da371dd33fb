// Stand-in for the kom.dv.zp circular tools, not the library: written from the app's calls.
package kom.dv.zp.circulartools.animation;

import android.view.View;

/**
 * Told once per radial reaction for each affected view, when the spreading circle reaches it.
 */
public interface RadialReactionListener {
    void onRadialReaction(View affectedView, String action);
}
