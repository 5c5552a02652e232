/*
 * Lets the user attach photos by camera or by gallery multi-select through two bottom dialogs, and
 * loads thumbnails of the chosen files. showPhotoDialog picks a dialog by whether imagePath is
 * set, and the three click listeners read and change the package-visible fields: the dialogs,
 * imagePath and the guide and hint views. Thumbnails load on ThumbnailLoadTask background tasks.
 * Each task records its path-to-view pair in imageViews, so getImageMatrices can later turn the
 * view tags into rotation matrices.
 */
package com.taobao.baby.ui.audio;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImagePicker {

    /**
     * Null means no photo is chosen; after loadImages it holds the whole comma-separated path
     * string.
     */
    String imagePath;
    Map imageViews;
    Context context;
    List hiddenViews;
    View guideView;
    View hintView;
    BottomDialog photoDialog;
    BottomDialog deleteDialog;
    /**
     * Width and height bound that each ThumbnailLoadTask passes to the bitmap reader.
     */
    final int thumbSize = 300;
    private ThumbnailLoadTask loadTask;
    private List loadTasks;
    private View.OnClickListener cameraListener = new CameraClickListener(this);
    private View.OnClickListener galleryListener = new GalleryClickListener(this);
    private View.OnClickListener deleteListener = new DeleteClickListener(this);

    public ImagePicker(Context context, View guideView, List hiddenViews, View hintView) {
        imageViews = new HashMap();
        this.context = context;
        this.guideView = guideView;
        this.hiddenViews = hiddenViews;
        this.hintView = hintView;
        photoDialog = new BottomDialog(this.context, "", new String[] {"拍照", "从相册多选"}, new View.OnClickListener[] {
                cameraListener, galleryListener});
        // Button order must match listener order, because BottomDialog pairs label i with listener
        // i.
        deleteDialog = new BottomDialog(this.context, "", new String[] {"拍照", "从相册多选", "删除照片"}, new View.OnClickListener[] {
                cameraListener, galleryListener, deleteListener});
        loadTasks = new ArrayList();
    }

    private void cancelLoadTasks() {
        // Tasks that are already cancelled are skipped, and the list is emptied afterwards so no
        // finished or cancelled task stays referenced.
        for (ThumbnailLoadTask task : (List<ThumbnailLoadTask>) loadTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        loadTasks.clear();
    }

    public String getImagePath() {
        return imagePath;
    }

    public void loadImage(ImageView imageView, String path) {
        imagePath = path;
        // Old entries are dropped before the new task's constructor registers its own, so
        // getImageMatrices covers only current thumbnails.
        imageViews.clear();
        if (imageView != null && !StringUtil.isEmpty(path)) {
            // Only one single-image load runs at a time; the pending one is cancelled so its
            // result cannot land after this newer one.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = new ThumbnailLoadTask(this, imageView, path);
            loadTask.execute();
        }
    }

    public void loadImages(ImageView[] imageViews, String paths) {
        imagePath = paths;
        this.imageViews.clear();
        if (imageViews != null && !StringUtil.isEmpty(paths)) {
            cancelLoadTasks();
            // Path i goes to view i, so the array needs at least as many views as paths. For
            // example, "a.jpg,,b.jpg" starts tasks for views 0 and 2 and leaves view 1 untouched.
            String[] pathArray = paths.split(",");
            for (int i = 0; i < pathArray.length; i++) {
                if (!StringUtil.isEmpty(pathArray[i])) {
                    ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageViews[i], pathArray[i]);
                    task.execute();
                    loadTasks.add(task);
                }
            }
        }
    }

    public Map getImageMatrices() {
        Map matricesMap = new HashMap();
        Iterator iterator = imageViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Expects each view's tag to be an Integer count of degrees. Only non-zero rotations
            // get a matrix; for example, tag 90 yields a 90-degree rotation keyed by that path.
            int degree = ((Integer) ((ImageView) entry.getValue()).getTag()).intValue();
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                matricesMap.put(entry.getKey(), matrix);
            }

        }
        return matricesMap;
    }

    public void showPhotoDialog() {
        if (imagePath == null) {
            photoDialog.show();
        }
        else {
            deleteDialog.show();
        }
    }

    /**
     * Cancels both the batch tasks and the single-image task.
     */
    public void cancelLoading() {
        cancelLoadTasks();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

}
