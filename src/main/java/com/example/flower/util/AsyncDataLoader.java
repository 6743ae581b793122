package com.example.flower.util;

import android.os.AsyncTask;

/**
 * Runs Callback.onPrepare on the main thread, onStart in the background, then onFinish on the
 * main thread.
 */
public class AsyncDataLoader extends AsyncTask<Void, Void, Void> {
    private final Callback callback;

    public AsyncDataLoader(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        super.execute();
    }

    @Override
    protected void onPreExecute() {
        callback.onPrepare();
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.onStart();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onFinish();
    }

    public interface Callback {
        void onPrepare();

        void onStart();

        void onFinish();
    }
}
