/*
 * Clears the shared download cache on a background thread while a modal horizontal progress dialog
 * counts the deleted entries. The constructor builds the dialog and onPreExecute shows it.
 * publishProgress then updateProgress advance it, and handleClearResult dismisses it whatever the
 * result. After a full delete, the bucket folders are recreated and the new path is stored in
 * FileCacheUtil.downloadDir, which later cache reads and writes use.
 */
package com.taobao.baby.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.baby.R;

import java.io.File;

public class ClearCacheTask extends AsyncTask<Void, Integer, Boolean>{

	private ProgressDialog	progressDialog;
	private Context context;
	
	public ClearCacheTask(Context context){
		this.context = context;
		progressDialog = ViewUtil.createLoadingDialog(this.context, R.string.clearing_cache);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return clearCacheFiles(params);
	}
    
    /**
     * Stops at the first entry that fails to delete and returns false, leaving the remaining
     * entries in place; a missing download directory also gives false.
     */
    protected Boolean clearCacheFiles(Void... params) {
    	File dir = new File(FileCacheUtil.downloadDir);
    	if(dir.exists() && dir.isDirectory()){
    		String [] children = dir.list();
            progressDialog.setMax(children.length);
    		for(int i=0; i<children.length; i++){
                boolean success = FileCacheUtil.deleteRecursively(new File(dir, children[i]));
                if (!success) {
                  return false;
                }
                publishProgress(i);
            }
            // The delete also removed the ten bucket subfolders, so they must exist again before
            // FileCacheUtil writes into them.
            FileCacheUtil.downloadDir = FileCacheUtil.createDownloadDir();
	        return true;
    	}
    	return false;
    }
    
	@Override
    protected void onPostExecute(Boolean result) {
    	handleClearResult(result);
    }
    
	@Override
    protected void onPreExecute() {
    	super.onPreExecute();
        progressDialog.show();
    }
    
	@Override
    protected void onProgressUpdate(Integer... progress) {
    	updateProgress(progress);
    }
    
    protected void handleClearResult(Boolean result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
    }
    
    protected void updateProgress(Integer... progress) {
    	super.onProgressUpdate(progress);
      	progressDialog.setProgress(progress[0]);
    }
}
