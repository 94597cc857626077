package com.lannezo.robot.phone.ui.fragment.listener;

/**
 * Holds at most one Callback. attached is true after bind and false after unbind.
 */
public abstract class ListenerHolder<E> {
    private boolean attached;

    private void markDetached() {
        this.attached = false;
    }

    private Callback listener;

    public  ListenerHolder(){
    }

    public void unbind() {
        this.listener = null;
        markDetached();
    }

    /**
     * bind(null) still marks the holder attached.
     */
    public void bind(Callback listener) {
        this.listener = listener;
        markAttached();
    }

    private void markAttached() {
        this.attached = true;
    }

    public boolean isAttached() {
        return attached;
    }

    protected Callback getListener() {
        return this.listener;
    }

}
