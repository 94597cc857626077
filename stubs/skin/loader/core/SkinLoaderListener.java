// Stand-in for the skin loader library's load listener (the library is not served by any registry).
package skin.loader.core;

/**
 * Told how a SkinManager.load goes: onStart first, then onSuccess or onFailed, on the main thread.
 */
public interface SkinLoaderListener {

    void onStart();

    void onSuccess();

    void onFailed(String msg);
}
