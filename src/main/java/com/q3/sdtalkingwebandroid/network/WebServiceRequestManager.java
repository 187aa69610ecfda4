/*
 * Sends a JSON body by HTTP POST with the Apache HttpClient and returns the response body as a
 * string. An UnknownHostException yields the NETWORK_CONNECTION_ERROR sentinel. Any other caught
 * failure yields null.
 */
package com.q3.sdtalkingwebandroid.network;

import com.q3.sdtalkingwebandroid.utils.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * this is the helper class for communication to Webservice
 * 
 */
public class WebServiceRequestManager
{
	/**
	 * DownloadVoice compares replies with this text case-insensitively, so a body equal to it
	 * would also be read as a network error.
	 */
	public static final String NETWORK_CONNECTION_ERROR = "Connection Error";

	/**
	 * Method to post the data to the webservice url.
	 * 
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public static String postMethod(String baseUrl, String params)
	{
		String text = null;
		InputStream is = null;
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			URI uri = new URI(baseUrl);
			HttpPost httppost = new HttpPost(uri);

			httppost.setHeader("Content-Type", "application/json");
			httppost.setHeader("Accept", "application/json, text/javascript, */*;q=0.01");
			// params must be non-null; a NullPointerException is not among the caught types and
			// would reach the caller.
			httppost.setEntity(new ByteArrayEntity(params.getBytes("UTF8")));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			text = getStringfromInputStream(is);
			entity.consumeContent();

			httpclient.getConnectionManager().shutdown();
		}
		catch (URISyntaxException e)
		{
			Helper.printStackTrace(e);
		}
		catch (UnsupportedEncodingException e)
		{
			Helper.printStackTrace(e);
		}
		catch (ClientProtocolException e)
		{
			Helper.printStackTrace(e);
		}
		catch (IOException e)
		{
			// Only an unknown host, which is what a missing network or failed name lookup raises,
			// becomes the sentinel; other I/O errors such as timeouts return null.
			if (e.getClass().getSimpleName().equalsIgnoreCase("UnknownHostException"))
			{
				text = NETWORK_CONNECTION_ERROR;
			}

			Helper.printStackTrace(e);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Helper.printStackTrace(e);
				}
			}
		}

		return text;
	}

	/**
	 * this is used to get the web service response string
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	private static String getStringfromInputStream(InputStream is) throws IOException,
	        UnsupportedEncodingException
	{
		BufferedReader reader = null;

		try
		{
			// Reads line by line and appends a newline after each, so a non-empty body always ends
			// in one and CRLF endings become LF; for example, {"a":1} comes back as {"a":1}
			// followed by a newline.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}

			return sb.toString();
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}
}
