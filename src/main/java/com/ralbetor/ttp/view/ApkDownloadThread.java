package com.ralbetor.ttp.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK on a worker thread, because Android forbids network access on the main thread,
 * then hands the file to the package installer.
 */
final class ApkDownloadThread extends Thread {
	
	private String url = "";
	private TTPActWeb web = null;
	
	/*
	 *  파일 다운로드에 쓰레드 사용
	 * */
	public ApkDownloadThread(TTPActWeb web, String url) {
		this.web = web;
		this.url = url;
	}
	
	@Override
	public final void run() {
		// APK Download 시작을 알리기 위한 ui업데이트
		
		web.webHandler.sendEmptyMessage(7);
		try{
			//설치 파일 다운로드 
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();

			String apkName = TTPActWeb.getFileName(u);
			File folder = null;
			// The folder is chosen once, here: external storage when mounted, otherwise the app's
			// cache directory.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				folder = new File(Environment.getExternalStorageDirectory(), "data/ttpDigitalCache");
			}else{
				folder = this.web.getApplicationContext().getCacheDir();
			}
			
			if (!folder.exists()) { 
								
				folder.mkdirs();
			}
						
		    // The state is read again only for logging; it does not change the folder chosen
		    // above.
		    String state = Environment.getExternalStorageState();

		    if (Environment.MEDIA_MOUNTED.equals(state)) {
		        // We can read and write the media
		        Log.d("Test", "sdcard mounted and writable");
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		        // We can only read the media
		        Log.d("Test", "sdcard mounted readonly");
		    } else {
		        // Something else is wrong.
		        Log.d("Test", "sdcard state: " + state);
		    }
			
			// A file with the same name is overwritten, since FileOutputStream truncates it.
			File file = new File(folder, apkName);
			// Both streams are closed before the installer starts, so it sees the complete file.
			// The connection is dropped even if copying fails.
			try (FileOutputStream f = new FileOutputStream(file); InputStream in = c.getInputStream()) {
			    byte[] buffer = new byte[1024];
			    int len1 = 0;
			    // Only len1 bytes are written, because the last read usually fills only part of
			    // the 1024-byte buffer.
			    while ( (len1 = in.read(buffer)) != -1 ) {
			        f.write(buffer, 0, len1);
			    }
			} finally {
				c.disconnect();
			}
			// The installer runs as another app: it can read the file only if others may read it
			// (the cache directory is private).
			file.setReadable(true, false);
		    
			//Intent를 이용한 패키지 설치 호출
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(folder, apkName)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			web.startActivity(intent);
		    
		 }catch(Exception e) { 
			 // Any failure (bad URL, I/O, install start) skips the installer and is only reported.
			 e.printStackTrace();
			 // a Toast needs a Looper, so show it on the main thread
			 final String message = "Error! " + e.toString();
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
				 public void run() {
					 Toast.makeText(web.getApplicationContext(), message, Toast.LENGTH_LONG).show(); 
				 }
			 });
		 }
	}

}
