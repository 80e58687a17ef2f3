/*
 * Sends dictionary word lists and uploads and downloads database backups over HTTP, each request
 * on a new thread of its own. One instance is created lazily from the application context, and all
 * threads share its client, URLs and game database. Results come back through listeners and
 * runnables called on the worker thread, so callers must switch to the UI thread themselves. The
 * syncing flag limits list uploads to one at a time, and the worker clears it in a finally block;
 * backup transfers have no such limit.
 */
package words.gui.android.feedback;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.progress.ProgressListener;
import base.core.util.Result;
import base.core.util.ResultListener;
import common.network.NetworkError;
import words.gui.android.DictionaryRegistry;
import words.gui.android.model.GameDatabase;
import words.gui.android.support.Preferences;
import words.gui.android.en.R;

public class DictionarySync {
	private final Context context;
	private final Preferences settings;
	private final HttpClient httpClient;
	private final GameDatabase store;
	private final String dictUrl, backupsUrl;
	/**
	 * Holds the lazily created singleton, despite its name.
	 */
	private static DictionarySync getInstance;
	private final AtomicBoolean syncing;
	
	private DictionarySync(Context context) {
		this.context = context;
		settings = Preferences.getInstance(context);
		dictUrl = context.getString(R.string.dict_url);
		backupsUrl = context.getString(R.string.backups_url);
		store = DictionaryRegistry.getInstance(context).getDatabase();
		httpClient = new SecureHttpClient();
		syncing = new AtomicBoolean(false);
	}
	
	public static DictionarySync getInstance(Context context) {
		if (getInstance == null) {
			// The application context is stored, so the instance does not keep the first calling
			// activity alive.
			getInstance = new DictionarySync(context.getApplicationContext());
		}
		return DictionarySync.getInstance;
	}
		
	private static void consumeResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				// Reading the body to the end lets the client release the connection. A failure
				// here is ignored because the request has already failed.
				entity.consumeContent();
			} catch (IOException e) {}				
		}
	}
	
	public void uploadBackup(ResultListener<String> listener, ResultListener<Result<NetworkError,Exception>> errorListener) {
		BackupUploader uploader = new BackupUploader(listener,errorListener);
		uploader.start();
	}
	
	public void downloadBackup(String id, Runnable onSuccess, Runnable onNotFound, ResultListener<Result<NetworkError,Exception>> listener, ProgressListener progress) {
		BackupDownloader downloader = new BackupDownloader(id,onSuccess,onNotFound, listener, progress);
		downloader.start();
	}
	
	public void uploadLists(Collection<String> include, Collection<String> exclude) {
		// A request made while another is in flight is dropped, not queued.
		if (syncing.get()) { // only send one at a time
			return;
		}
		syncing.set(true);
		new ListUploader(include,exclude).start();
	}
	
	private class ListUploader extends Thread {
		private Collection<String> include,exclude;
		
		private ListUploader(Collection<String> include,Collection<String> exclude) {
			this.include = include;
			this.exclude = exclude;
		}
		
		@Override
		public void run() {
			try {
				String errorLabel = null;
				try {			
					JSONObject json = new JSONObject();
					json.put("autoFeedback", settings.isAutoSendDictFeedback());
					json.put("include", new JSONArray(include));
					json.put("exclude", new JSONArray(exclude));
					HttpPost request = new HttpPost(dictUrl);
					request.setHeader("Content-Type","application/json");
					request.setEntity(new StringEntity(json.toString(),"UTF-8"));
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String text = EntityUtils.toString(response.getEntity());
						// Words are marked sent only for a 200 response whose body is exactly OK;
						// any other body leaves them to be sent again.
						if ("OK".equals(text)) {
							store.markAllWordsSent(include, exclude);
						}
					} else {
						consumeResponse(response);
					}
					// Returning here skips the error log below, so only JSON and I/O errors reach
					// it.
					return;
				} catch (JSONException e) {
					errorLabel = "json:"+e.getMessage();
				} catch (IOException e) {
					errorLabel = "io:"+e.getMessage();
				}
				Log.e("DICT",errorLabel);
			} finally {
				// Runs on every exit, including unchecked exceptions, so later uploads are not
				// blocked for good.
				syncing.set(false);
			}
		}
	}
	
	private class BackupUploader extends Thread {
		private final ResultListener<String> listener;
		private final ResultListener<Result<NetworkError,Exception>> errorListener;
		
		BackupUploader(ResultListener<String> listener, ResultListener<Result<NetworkError,Exception>> errorListener) {
			this.listener = listener;
			this.errorListener = errorListener;
		}
		
		@Override
		public void run() {
			try {
				byte[] bytes = store.exportBackup(context);
				
				HttpPost post = new HttpPost(backupsUrl);
				post.setEntity(new ByteArrayEntity(bytes));
				HttpResponse response = httpClient.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The whole response body is taken as the new backup's id.
					String id = EntityUtils.toString(response.getEntity());
					listener.onResult(id);
				} else {
					errorListener.onResult(new Result<NetworkError,Exception>(NetworkError.SERVER_ERROR_RESPONSE,new Exception(response.getStatusLine().toString())));
					// The error is reported before the body is drained.
					consumeResponse(response);
				}
			} catch (Exception e) {
				// Failures in the export, in the request or in the listener call itself are
				// classified by NetworkError.fromException.
				errorListener.onResult(new Result<NetworkError,Exception>(NetworkError.fromException(e),e));
			}
		}
	}
	
	private class BackupDownloader extends Thread {
		private final String backupId;
		private final Runnable onSuccess, onNotFound;
		private final ResultListener<Result<NetworkError,Exception>> listener;
		private final ProgressListener progress;
		
		BackupDownloader(String backupId, Runnable onSuccess, Runnable onNotFound, ResultListener<Result<NetworkError,Exception>> listener, ProgressListener progress) {
			this.backupId = backupId;
			this.onSuccess = onSuccess;
			this.onNotFound = onNotFound;
			this.listener = listener;
			this.progress = progress;
		}

		@Override
		public void run() {
			try {
				HttpGet get = new HttpGet(backupsUrl+"/"+backupId);
				HttpResponse response = httpClient.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
					// A 404 means no backup has this id; the body is not read in this branch.
					onNotFound.run();			
					return;
				}
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bytes = EntityUtils.toByteArray(response.getEntity());
					try {
						store.importBackup(context,bytes,progress);
						onSuccess.run();
						return;
					} catch (Exception e) {
						// An import failure is reported as a server error and carries the import
						// exception.
						listener.onResult(new Result<NetworkError,Exception>(NetworkError.SERVER_ERROR_RESPONSE,e));
					}
				} else {
					listener.onResult(new Result<NetworkError,Exception>(NetworkError.SERVER_ERROR_RESPONSE,new Exception(response.getStatusLine().toString())));
					consumeResponse(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure, including a failed download read, is classified by
				// NetworkError.fromException.
				listener.onResult(new Result<NetworkError,Exception>(NetworkError.fromException(e),e));
			}
		}
	}

}
