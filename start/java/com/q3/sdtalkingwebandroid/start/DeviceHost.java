/*
 * The device's part of a run under Robolectric, which stands in for the Android device: it does
 * what a device does and Robolectric does not, and no more. Used by the start and the tests.
 */
package com.q3.sdtalkingwebandroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import com.android.vending.billing.StoreBillingService;
import com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceManager;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DeviceHost {

	private static final Set<Long> sFinished = new HashSet<Long>();

	private DeviceHost() {
	}

	/**
	 * Network up, external storage mounted, an ANDROID_ID, the store's billing service installed,
	 * and a download manager that has handed out an id before (Robolectric's first id is 0).
	 */
	public static void prepare(Application app, String androidId) {
		setNetwork(app, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IAPServiceManager.BILLING_BIND_ACTION).setPackage(IAPServiceManager.STORE_PACKAGE),
				new ComponentName(IAPServiceManager.STORE_PACKAGE, StoreBillingService.class.getName()),
				new StoreBillingService());
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		downloads.remove(downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/"))));
		sFinished.clear();
	}

	public static void setNetwork(Context context, boolean up) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * The WebView engine makes a print document of its page and the print service takes jobs.
	 * @return the jobs handed to the print service, each its name and the page it prints
	 */
	public static List<String> installPrinting(Activity activity, WebView webView) throws Exception {
		final List<String> jobs = new ArrayList<String>();
		final String[] page = new String[1];
		Field providerField = WebView.class.getDeclaredField("mProvider");
		providerField.setAccessible(true);
		final Object engine = providerField.get(webView);
		providerField.set(webView, Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
				new Class<?>[] { WebViewProvider.class }, (proxy, method, args) -> {
					if (!method.getName().equals("createPrintDocumentAdapter")) {
						return method.invoke(engine, args);
					}
					page[0] = webView.getUrl();
					return new PrintDocumentAdapter() {
						@Override
						public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
								CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
							callback.onLayoutFinished(new PrintDocumentInfo.Builder(page[0]).build(), true);
						}

						@Override
						public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
								CancellationSignal cancel, WriteResultCallback callback) {
							callback.onWriteFinished(pages);
						}
					};
				}));
		PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		Field contextField = PrintManager.class.getDeclaredField("mContext");
		contextField.setAccessible(true);
		contextField.set(printManager, activity);
		Field serviceField = PrintManager.class.getDeclaredField("mService");
		serviceField.setAccessible(true);
		serviceField.set(printManager, Proxy.newProxyInstance(
				IPrintManager.class.getClassLoader(), new Class<?>[] { IPrintManager.class },
				(proxy, method, args) -> {
					if (method.getName().equals("print")) {
						jobs.add(args[0] + " " + page[0]);
					}
					return null;
				}));
		return jobs;
	}

	/** The media player fetches the sample and learns how long it plays. */
	public static void knowSample(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
			int millis = (int) (header.getInt(40) * 1000L / header.getInt(28));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(millis, 0));
		}
	}

	/**
	 * The download manager fetches each download that is waiting, saves it where the request
	 * asked, marks it successful and announces it.
	 * @return how many downloads finished
	 */
	public static int finishDownloads(Context context) throws IOException {
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		int finished = 0;
		for (long id = 0; id < 100; id++) {
			DownloadManager.Request request = shadow.getRequest(id);
			if (request == null || !sFinished.add(id)) {
				continue;
			}
			File destination = new File(shadowOf(request).getDestination().getPath());
			destination.getParentFile().mkdirs();
			try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
				Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			shadowOf(request).setTotalSize(destination.length());
			shadowOf(request).setBytesSoFar(destination.length());
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			finished++;
		}
		return finished;
	}
}
