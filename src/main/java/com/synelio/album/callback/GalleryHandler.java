/*
 * Wraps a callback so it can travel in a Bundle. Writing puts a Binder holding the callback into
 * the parcel, and reading takes that Binder back out and unwraps it. onReceivedSelectedPhotos only
 * forwards to the wrapped callback.
 */
package com.synelio.album.callback;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Carries the caller's AlbumInterface to the album page through the page's bundle. The interface
 * rides in a Binder, so it crosses only within the app's process, where the album runs.
 */
public class GalleryHandler implements Parcelable {

    public interface AlbumInterface {
        void onReceivedSelectedPhotos(List<Bitmap> photoBitmaps);
    }

    private final AlbumInterface albumInterface;

    public GalleryHandler(AlbumInterface albumInterface) {
        this.albumInterface = albumInterface;
    }

    public void onReceivedSelectedPhotos(List<Bitmap> photoBitmaps) {
        albumInterface.onReceivedSelectedPhotos(photoBitmaps);
    }

    /**
     * A local Binder subclass. Within one process, readStrongBinder returns this same object,
     * which is why the cast in createFromParcel works.
     */
    private static class Holder extends Binder {
        final AlbumInterface albumInterface;

        Holder(AlbumInterface albumInterface) {
            this.albumInterface = albumInterface;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write makes a fresh Holder around the same callback reference.
        dest.writeStrongBinder(new Holder(albumInterface));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryHandler> CREATOR = new Creator<GalleryHandler>() {
        @Override
        public GalleryHandler createFromParcel(Parcel in) {
            // The reader gets the very callback the caller built, so the photos reach it directly.
            return new GalleryHandler(((Holder) in.readStrongBinder()).albumInterface);
        }

        @Override
        public GalleryHandler[] newArray(int size) {
            return new GalleryHandler[size];
        }
    };
}
