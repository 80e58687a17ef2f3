/*
 * Exports the stored game results as a CSV file into the public Downloads folder. requestExport is
 * the entry point: without write-storage permission it asks for it, and the hosting activity must
 * pass the answer to onPermissionResult. With permission, startExport shows a non-cancellable
 * spinner and runs this object on a new thread. run loads the CSV bytes, creates a file with a
 * free name, writes it, registers it with the download manager, then posts a toast on the UI
 * thread and dismisses the dialog.
 */
package words.gui.android.activities.hiscore;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.random.Randoms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import words.gui.android.DictionaryRegistry;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;

public class CsvExporter implements Runnable {
	
	private Activity activity;
	/**
	 * Set by startExport and dismissed at the end of run, so run relies on startExport having
	 * created it first.
	 */
	private ProgressDialog progressDialog;
	
	CsvExporter(Activity activity) {
		this.activity = activity;
	}

	private void registerDownload(File file) {
		DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// When no download service is returned, the file is still written but is not listed as a
		// download.
		if (downloadManager != null) {
			// Registered as an already completed download, visible to the media scanner and with a
			// notification, using the file name as both title and description.
			downloadManager.addCompletedDownload(file.getName(), file.getName(),
					true, "text/csv", file.getAbsolutePath(), file.length(), true);
		}
	}
	
	private void writeBytes(File file, byte[] bytes) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(bytes);
		} finally {
			// Closing in finally releases the stream even when write throws; the exception still
			// propagates to run.
			fos.close();
		}
	}
	
	private void startExport() {
		progressDialog = new ProgressDialog(UiHelper.getInstance().wrapForDialog(activity));
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.exporting);
		progressDialog.setMessage(activity.getString(R.string.exporting));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		
		new Thread(this).start();
	}
	
	private File createExportFile() throws IOException {
		
		// The timestamp goes down to the second, so two exports in the same second share a prefix
		// and need the suffix loop below.
		String exportPrefix = activity.getString(R.string.csvFilePrefix)
				+ new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

		File downloadDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);

		String suffix = "";
		File file;
		
		// pick a random suffix until the file name is free
		while (true) {
			file = new File(downloadDir, exportPrefix + suffix + ".csv");
			if (!file.exists()) {
				break;
			}
			// The remainder keeps the sign of nextInt, so the suffix ranges from "_-999" to
			// "_999"; for example, nextInt() = -123456 gives "_-456".
			suffix = "_" + Randoms.current().nextInt() % 1000;
		}
		
		// createNewFile returns false if the file appeared after the exists check; that becomes an
		// IOException, which run reports as an error.
		boolean success = file.createNewFile();
		if (!success) {
			throw new IOException();
		}
		return file;
	}
	
	public void requestExport() {
		int permissionStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					PERMISSION_REQUEST_EXPORT_CSV);
		} else {
			startExport();
		}
	}
	
	// === called back by Activity ==========================================
	
	private static final int PERMISSION_REQUEST_EXPORT_CSV = 0x1234;
	
	void onPermissionResult(int requestCode, int[] grantResults) {
		// Only answers to this exporter's own request code are handled; other permission results
		// are ignored here.
		if (requestCode == PERMISSION_REQUEST_EXPORT_CSV) {
			// An empty result array counts as a refusal, the same as a denied permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startExport();
			} else { // geen toestemming
				Toast.makeText(activity, R.string.csv_export_error, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	// === worker ====================================================================
	
	@Override
	public void run() {
		// Any exception from loading, creating, writing or registering leaves this false, so the
		// error toast is shown instead of the finished one.
		boolean success = false;
		try {
			DictionaryRegistry registry = DictionaryRegistry.getInstance(activity);
			byte[] data = registry.getDatabase().exportCsv(activity);
			
			File file = createExportFile();
			writeBytes(file, data);
			registerDownload(file);
			success = true;
		} catch (Exception ignored) {
			
		}
		
		final int messageRes = success ? R.string.csv_export_finished : R.string.csv_export_error;
		// Toasts must be created on the UI thread, so the message is posted there from this worker
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
			}
		});
		progressDialog.dismiss();
	}
	
}
