// Stand-in for the download-manager library git.dzc.downloadmanagerlib (its task info, under the obfuscated name RequestTask uses): the library is not served.
package git.dzc.downloadmanagerlib.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download task: its id, URL, folder and file name, its state and progress, the reason of
 * its last failure, and the listeners told of its course.
 */
public class e_2 {

    static final int STATE_NEW = 0;
    static final int STATE_WAITING = 1;
    static final int STATE_DOWNLOADING = 3;
    static final int STATE_FAILED = 4;
    static final int STATE_COMPLETED = 5;
    static final int STATE_PAUSED = 6;
    static final int STATE_CANCELLED = 7;

    private String id;
    private String url;
    private String dir;
    private String fileName;
    private volatile int state = STATE_NEW;
    private volatile float progress;
    private volatile String error;
    final List<f_2> listeners = new CopyOnWriteArrayList<f_2>();
    // A worker has been given the task and has not finished with it.
    volatile boolean active;
    // What the worker is to do at its next read: pause or cancel (one of the STATE_ values), or 0.
    volatile int stopRequest;

    /** Sets the task id (the key the manager knows it by). */
    public void b(String id) {
        this.id = id;
    }

    /** Sets the folder, ending with a separator. */
    public void c(String dir) {
        this.dir = dir;
    }

    /** Sets the URL to download. */
    public void d(String url) {
        this.url = url;
    }

    /** Sets the file name in the folder. */
    public void e(String fileName) {
        this.fileName = fileName;
    }

    /** Why the last attempt failed, or null. */
    public String a() {
        return error;
    }

    /** The listeners told of this task's course. */
    public List<f_2> b() {
        return listeners;
    }

    /** The percentage done, 0 to 100. */
    public float d() {
        return progress;
    }

    /** The folder. */
    public String e() {
        return dir;
    }

    /** The state: 5 completed, 6 paused (see the STATE_ values). */
    public int f() {
        return state;
    }

    /** The file name. */
    public String g() {
        return fileName;
    }

    String id() {
        return id;
    }

    String url() {
        return url;
    }

    void setState(int state) {
        this.state = state;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "download{" + id + ", " + url + " -> " + dir + fileName + ", state " + state + ", " + progress + "%}";
    }
}
