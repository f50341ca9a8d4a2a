package net.yazeed44.imagepicker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.util.ArrayList;

/**
 * Stand-in for the image picker, which is not served: a small working replacement that lists the
 * device's pictures (MediaStore) in a multi-choice dialog themed with the given style. OK hands the
 * chosen paths to onPickedSuccessfully, cancel calls onCancel.
 */
public class Picker {

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    private final Context context;
    private final PickListener listener;
    private final int themeResId;

    private Picker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.themeResId = builder.themeResId;
    }

    /**
     * Unlike the library, whose startActivity opens its own picker screen, this shows an
     * AlertDialog on the given context listing each MediaStore DATA path; OK passes the checked
     * paths in list order, possibly none.
     */
    public void startActivity() {
        final ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final boolean[] checked = new boolean[paths.size()];

        new AlertDialog.Builder(context, themeResId)
                .setMultiChoiceItems(paths.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<ImageEntry> images = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) images.add(new ImageEntry(paths.get(i)));
                        }
                        listener.onPickedSuccessfully(images);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private final int themeResId;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        /**
         * The stand-in has no camera capture, so there is nothing to disable.
         */
        public Builder disableCaptureImageFromCamera() {
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
