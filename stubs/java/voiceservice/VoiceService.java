/*
 * STAND-IN for the voice service (the hosts in the app's service URLs), which cannot be had
 * here: a small HTTP server on 127.0.0.1 port 80; stubs/hosts maps the service's host names to
 * this machine. It serves the voice list (from voices.json), device records kept per
 * DeviceUniqueID, voice download URLs, voice archives in the speech engine stand-in's folder
 * format and voice samples, and records downloads. A request it cannot answer gets Status 0.
 * The evaluation expires EVALUATION_DAYS after the evaluation voice was recorded.
 */
package voiceservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class VoiceService {

	public static final long EVALUATION_DAYS = 30;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String FILES = "http://files.voicedata.example";

	private static VoiceService sRunning;

	private final HttpServer mServer;
	private final Map<String, JSONObject> mVoices = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Device> mDevices = new HashMap<String, Device>();

	private static final class Device {
		final JSONArray voices = new JSONArray();
		long evaluationRecordedAt = -1;
	}

	/** Starts the service, once per process, and returns it. */
	public static synchronized VoiceService start() throws IOException {
		if (sRunning == null) {
			sRunning = new VoiceService();
		}
		return sRunning;
	}

	/** Stops the service; start() starts it again, without the device records. */
	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.mServer.stop(0);
			sRunning = null;
		}
	}

	private VoiceService() throws IOException {
		try (InputStream in = VoiceService.class.getResourceAsStream("voices.json")) {
			JSONArray voices = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < voices.length(); i++) {
				JSONObject voice = voices.getJSONObject(i);
				mVoices.put(voice.getString("VoiceName"), voice);
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "voice-service");
			thread.setDaemon(true);
			return thread;
		}));
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The URLs of the voices' samples. */
	public synchronized java.util.List<String> sampleUrls() {
		java.util.List<String> urls = new java.util.ArrayList<String>();
		for (JSONObject voice : mVoices.values()) {
			urls.add(voice.optString("SpeakerVoiceUrl"));
		}
		return urls;
	}

	/** Forgets every device record. */
	public synchronized void reset() {
		mDevices.clear();
	}

	/** For tests: records that the device took the evaluation voice at the given time. */
	public synchronized void seedEvaluation(String deviceId, String voiceName, long recordedAtMillis) {
		Device device = device(deviceId);
		device.evaluationRecordedAt = recordedAtMillis;
		device.voices.put(voiceEntry(voiceName, true));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] body = file(path);
				send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body,
						path.endsWith(".zip") ? "application/zip" : "audio/wav");
			} else {
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(exchange, 200, answer(path.toLowerCase(Locale.ENGLISH), request).toString()
						.getBytes(StandardCharsets.UTF_8), "application/json");
			}
		} catch (Exception e) {
			send(exchange, 500, new byte[0], "text/plain");
		}
	}

	private synchronized JSONObject answer(String path, String request) throws Exception {
		JSONObject data;
		try {
			data = new JSONObject(request);
		} catch (org.json.JSONException e) {
			return failure("Malformed request");
		}
		if (path.endsWith("/getvoicelist")) {
			return success(new JSONArray(mVoices.values()));
		} else if (path.endsWith("/getdevicevoicedetail")) {
			String deviceId = data.getJSONObject("Data").getString("DeviceUniqueID");
			return success(new JSONArray().put(record(deviceId)));
		} else if (path.endsWith("/savedevicevoicedetail")) {
			JSONObject detail = data.getJSONObject("Data");
			String voiceName = detail.getString("VoiceName");
			if (!mVoices.containsKey(voiceName)) {
				return failure("Unknown voice");
			}
			Device device = device(detail.getString("DeviceUniqueID"));
			boolean evaluation = detail.getBoolean("IsEvaluationVoice");
			if (evaluation) {
				device.evaluationRecordedAt = System.currentTimeMillis();
			}
			device.voices.put(voiceEntry(voiceName, evaluation));
			return success("Saved");
		} else if (path.endsWith("/getvoicedetails")) {
			String voiceName = data.optString("Data");
			if (!mVoices.containsKey(voiceName)) {
				return failure("Unknown voice");
			}
			return success(new JSONArray().put(FILES + "/voices/" + voiceName + ".zip"));
		}
		return failure("Unknown request");
	}

	private JSONObject record(String deviceId) throws Exception {
		Device device = device(deviceId);
		boolean consumed = device.evaluationRecordedAt >= 0;
		boolean expired = consumed
				&& System.currentTimeMillis() - device.evaluationRecordedAt > EVALUATION_DAYS * DAY_MILLIS;
		return new JSONObject().put("DeviceUniqueID", deviceId)
				.put("IsEvaluationVoiceConsumed", consumed)
				.put("IsEvaluationVoiceExpired", expired)
				.put("DeviceVoiceDetailList", new JSONArray(device.voices.toString()));
	}

	private Device device(String deviceId) {
		Device device = mDevices.get(deviceId);
		if (device == null) {
			device = new Device();
			mDevices.put(deviceId, device);
		}
		return device;
	}

	private static JSONObject voiceEntry(String voiceName, boolean evaluation) {
		try {
			return new JSONObject().put("VoiceName", voiceName).put("IsEvaluationVoice", evaluation);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject success(Object result) throws Exception {
		return new JSONObject().put("Status", 1).put("Message", "Success").put("Error", "")
				.put("Result", result);
	}

	private static JSONObject failure(String error) throws Exception {
		return new JSONObject().put("Status", 0).put("Message", "Failure").put("Error", error)
				.put("Result", new JSONArray());
	}

	/** The voice archive, /voices/<name>.zip, or the voice sample, /samples/<name>.wav. */
	private synchronized byte[] file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String voiceName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (!mVoices.containsKey(voiceName)) {
			return null;
		}
		if (path.equals("/voices/" + voiceName + ".zip")) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry(voiceName.toLowerCase(Locale.ENGLISH) + "_22k/voice.ini"));
				out.write(("name=" + voiceName + "\n").getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
			return zip.toByteArray();
		}
		if (path.equals("/samples/" + voiceName + ".wav")) {
			return silence(8000, 4000);
		}
		return null;
	}

	/** A mono 16-bit PCM WAV file of the given number of silent samples. */
	private static byte[] silence(int sampleRate, int samples) {
		ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
		return wav.array();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
