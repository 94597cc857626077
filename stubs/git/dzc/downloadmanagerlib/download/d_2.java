// Stand-in for the download-manager library git.dzc.downloadmanagerlib (its manager, under the obfuscated name RequestTask uses): the library is not served.
package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads URLs to files, three at a time, on threads of its own. Tasks are known by their id
 * for the life of the process. A completed task is kept, so a later request for the same id is
 * answered by the file already there (while it exists); a paused task resumes where it stopped
 * when the server honours a byte range. Listeners are told of each step (see f_2); a task that
 * ends (completes, fails or is cancelled) lets go of the listeners it told.
 */
public class d_2 {

    /** The connection or the transfer failed. */
    public static final int ERROR_NETWORK = 1;
    /** The server answered with an error status. */
    public static final int ERROR_HTTP = 2;
    /** The URL is not one that can be downloaded. */
    public static final int ERROR_URL = 3;
    /** The file could not be written. */
    public static final int ERROR_FILE = 4;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static d_2 instance;

    private final Map<String, e_2> tasks = new HashMap<String, e_2>();
    private final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /**
     * Registers the task and starts it. If a task with the same id is known, the listener joins
     * that one instead (a task not running keeps only the newest listener), and it is started
     * again unless it is running or complete; a complete task whose file is gone is downloaded
     * anew.
     */
    public void a(e_2 info, f_2 listener) {
        register(info, listener, true);
    }

    /**
     * Registers the task as a(info, listener) does, without starting it: a(id) starts it.
     */
    public void b(e_2 info, f_2 listener) {
        register(info, listener, false);
    }

    private void register(e_2 info, f_2 listener, boolean start) {
        e_2 task;
        synchronized (this) {
            task = tasks.get(info.id());
            if (task != null && task.f() == e_2.STATE_COMPLETED && !new File(task.e() + task.g()).exists()) {
                tasks.remove(info.id());
                task = null;
            }
            if (task != null) {
                if (!task.active) {
                    task.listeners.clear();
                }
                task.listeners.add(listener);
                if (start) {
                    startLocked(task);
                }
                return;
            }
            task = info;
            task.setState(e_2.STATE_WAITING);
            task.setError(null);
            task.listeners.add(listener);
            tasks.put(task.id(), task);
        }
        listener.a(task);
        if (start) {
            synchronized (this) {
                startLocked(task);
            }
        }
    }

    /**
     * Starts or resumes the task with this id and returns it; one that is running or complete is
     * only returned. An unknown id gives a new task that nothing downloads.
     */
    public e_2 a(String id) {
        synchronized (this) {
            e_2 task = tasks.get(id);
            if (task != null) {
                startLocked(task);
                return task;
            }
        }
        e_2 none = new e_2();
        none.b(id);
        return none;
    }

    /**
     * Forgets the task; one not complete is stopped and its partial file deleted.
     */
    public void a(e_2 info) {
        e_2 task;
        synchronized (this) {
            task = tasks.remove(info.id());
        }
        if (task == null || task.f() == e_2.STATE_COMPLETED) {
            return;
        }
        if (task.active) {
            task.stopRequest = e_2.STATE_CANCELLED;
            task.listeners.clear();
        } else {
            new File(task.e() + task.g()).delete();
        }
    }

    /**
     * Cancels the task with this id: it stops, its partial file is deleted, its listeners hear of
     * it and it is forgotten. A complete task is only forgotten; its file stays.
     */
    public void b(String id) {
        e_2 task;
        synchronized (this) {
            task = tasks.remove(id);
            if (task == null) {
                return;
            }
            if (task.f() == e_2.STATE_COMPLETED) {
                return;
            }
            if (task.active) {
                task.stopRequest = e_2.STATE_CANCELLED;
                return;
            }
        }
        cancelled(task);
    }

    /**
     * Pauses the task with this id; a(id) resumes it.
     */
    public void c(String id) {
        e_2 task;
        synchronized (this) {
            task = tasks.get(id);
            if (task == null || task.f() == e_2.STATE_COMPLETED || task.f() == e_2.STATE_PAUSED) {
                return;
            }
            if (task.active) {
                task.stopRequest = e_2.STATE_PAUSED;
                return;
            }
            task.setState(e_2.STATE_PAUSED);
        }
        for (f_2 listener : task.listeners) {
            listener.d(task);
        }
    }

    /**
     * The task with this id, or null.
     */
    public synchronized e_2 d(String id) {
        return tasks.get(id);
    }

    private void startLocked(final e_2 task) {
        if (task.active || task.f() == e_2.STATE_COMPLETED) {
            return;
        }
        task.active = true;
        task.stopRequest = 0;
        task.setState(e_2.STATE_WAITING);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(e_2 task) {
        task.setState(e_2.STATE_DOWNLOADING);
        task.setError(null);
        for (f_2 listener : task.listeners) {
            listener.b(task);
        }
        File file = new File(task.e() + task.g());
        InputStream in = null;
        OutputStream out = null;
        int errorType = ERROR_NETWORK;
        int lastPercent = -1;
        try {
            URLConnection connection;
            try {
                connection = new URL(task.url()).openConnection();
            } catch (MalformedURLException e) {
                errorType = ERROR_URL;
                throw e;
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            long have = file.exists() ? file.length() : 0;
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            boolean append = false;
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) {
                    errorType = ERROR_HTTP;
                    throw new IOException("HTTP " + code + " for " + task.url());
                }
                append = code == HttpURLConnection.HTTP_PARTIAL;
            }
            if (!append) {
                have = 0;
            }
            long length = connection.getContentLength();
            long total = length >= 0 ? have + length : -1;
            in = connection.getInputStream();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                errorType = ERROR_FILE;
                throw new IOException("cannot make " + dir);
            }
            try {
                out = new FileOutputStream(file, append);
            } catch (IOException e) {
                errorType = ERROR_FILE;
                throw e;
            }
            byte[] buffer = new byte[16 * 1024];
            int read;
            while (task.stopRequest == 0 && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                have += read;
                if (total > 0) {
                    task.setProgress(Math.min(100f, have * 100f / total));
                    int percent = (int) task.d();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        for (f_2 listener : task.listeners) {
                            listener.c(task);
                        }
                    }
                }
            }
            out.close();
            out = null;
        } catch (IOException e) {
            close(in, out);
            failed(task, errorType, e.toString());
            return;
        }
        close(in, null);
        int stop = task.stopRequest;
        if (stop == e_2.STATE_CANCELLED) {
            cancelled(task);
        } else if (stop == e_2.STATE_PAUSED) {
            task.setState(e_2.STATE_PAUSED);
            task.active = false;
            for (f_2 listener : task.listeners) {
                listener.d(task);
            }
        } else {
            task.setProgress(100f);
            task.setState(e_2.STATE_COMPLETED);
            task.active = false;
            for (f_2 listener : release(task)) {
                if (lastPercent != 100) {
                    listener.c(task);
                }
                listener.f(task);
            }
        }
    }

    private void failed(e_2 task, int errorType, String error) {
        task.setError(error);
        task.setState(e_2.STATE_FAILED);
        task.active = false;
        for (f_2 listener : release(task)) {
            listener.a(task, errorType);
        }
    }

    private void cancelled(e_2 task) {
        synchronized (this) {
            if (tasks.get(task.id()) == task) {
                tasks.remove(task.id());
            }
        }
        new File(task.e() + task.g()).delete();
        task.setState(e_2.STATE_CANCELLED);
        task.active = false;
        for (f_2 listener : release(task)) {
            listener.e(task);
        }
    }

    // The listeners told of a task's end, let go of as they are told.
    private List<f_2> release(e_2 task) {
        synchronized (this) {
            List<f_2> told = new ArrayList<f_2>(task.listeners);
            task.listeners.clear();
            return told;
        }
    }

    private static void close(InputStream in, OutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // already failed or done
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // already failed or done
        }
    }
}
