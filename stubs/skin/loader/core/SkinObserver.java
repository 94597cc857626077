// Stand-in for the skin loader library: what its base activity and fragment are told when a skin loads.
package skin.loader.core;

/**
 * A screen that holds skinnable views. SkinManager calls onSkinLoaded on the main thread after each
 * successful load, while the screen is attached.
 */
public interface SkinObserver {

    void onSkinLoaded();
}
