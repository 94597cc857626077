// Stand-in for the download-manager library git.dzc.downloadmanagerlib (its listener, under the obfuscated name RequestTask uses): the library is not served.
package git.dzc.downloadmanagerlib.download;

/**
 * Told of a download's course, on the download's own thread.
 */
public interface f_2 {

    /** The task is registered and waits to start. */
    void a(e_2 info);

    /** The download failed; errorType is one of d_2's ERROR_ codes and info.a() tells why. */
    void a(e_2 info, int errorType);

    /** The download started. */
    void b(e_2 info);

    /** More bytes arrived; info.d() is the percentage done. */
    void c(e_2 info);

    /** The download was paused. */
    void d(e_2 info);

    /** The download was cancelled. */
    void e(e_2 info);

    /** The file is complete at info.e() + info.g(). */
    void f(e_2 info);
}
