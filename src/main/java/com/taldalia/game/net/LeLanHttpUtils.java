/*
 * Sends form-encoded GET and POST requests over HttpURLConnection, reads the whole response body
 * as one string, and passes it through handleData, which unwraps the "data" field of responses
 * from selected endpoints by RSA or AES decryption. Both request methods build their query or body
 * with urlParamsFormat and reinstall the process-wide default HTTPS socket factory before opening
 * an HTTPS connection. POST also records failures through CrashSPManager, except for requests to
 * the crash upload URL itself. Errors are logged and become a null result rather than being
 * thrown.
 */
package com.taldalia.game.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taldalia.crash.CrashHandler;
import com.taldalia.crash.CrashSPManager;
import com.taldalia.game.LeLanSDK;
import com.taldalia.game.bean.Allbackinfo;
import com.taldalia.game.utils.AESUtils;
import com.taldalia.game.utils.NativeUtils;
import com.taldalia.game.utils.RSAAndroid;
import com.taldalia.game.utils.Util;
import com.taldalia.game.utils.log.LeLanLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class LeLanHttpUtils {
	private static final String NAME_VALUE_SEPARATOR = "=";
	private static final String PARAMETER_SEPARATOR = "&";
	/**
	 * handleData passes this shared mutable value as both the key and the second argument of
	 * AESUtils.decrypt for API and pay responses, so whatever it holds when a response is handled
	 * decides whether that decryption succeeds.
	 */
	public static String randStr = "";
	/**
	 * sdk请求http的get方式
	 * 
	 * @param url 请求地址串
	 * @param params 请求参数
	 * @return 请求返回的内容
	 */
	public static String LeLanHttpGet(String url, Map<String, String> params) {
		LeLanLog.d("LeLanHttpUtils LeLanHttpGet");
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader inreader = null;
		StringBuffer stringBuffer = null;
		try {
			// A null map gives an empty query, so the URL still ends with '?'; for example url "a"
			// with {x=1} becomes "a?x=1".
			String param = (params != null) ? urlParamsFormat(params, "UTF-8") : "";
			String urlPath = url + '?' + param;
			URL mURL = new URL(urlPath);
			// installDefaultSslSocketFactory replaces the default factory for every later
			// HttpsURLConnection; the GET connection uses that default because nothing is set on
			// it directly.
			if (mURL.getProtocol().toUpperCase().equals("HTTPS")) {
				installDefaultSslSocketFactory();
				conn = (HttpURLConnection) mURL.openConnection();
			} else {
				conn = (HttpURLConnection) mURL.openConnection();
			}
			// Timeouts must be set before getResponseCode, which is what opens the connection and
			// reads the status.
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			// Any status other than 200, including other 2xx codes, leaves result null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inreader = new InputStreamReader(conn.getInputStream());
                BufferedReader buffreader = new BufferedReader(inreader);
                String line = "";
                stringBuffer = new StringBuffer();
                // readLine drops line breaks, so a multi-line body is joined into a single line.
                while ((line = buffreader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                result = stringBuffer.toString();
			} else {
				LeLanLog.d("get connection failed. code:" + conn.getResponseCode() +
						"message:" + conn.getResponseMessage() + ";url:" + urlPath);
			}
		} catch (final Exception e) {
			LeLanLog.e("LeLanHttpUtils catch Exception e=" + e);
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Both cleanups sit in finally so they also run after an exception, when conn or
			// inreader may still be null.
			if (inreader != null) {
				try {
					inreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// handleData runs even after a failed request and then receives null.
		result = handleData(url, result);
		LeLanLog.d("LeLanHttpGet url=" + url + ", params=" + params + ",\nresult=" + result);
		return result;
	}

	/**
	 * sdk请求http的post方式
	 * 
	 * @param url:请求地址串
	 * @param params：请求参数
	 * @return 请求返回的内容
	 */
	public static String LeLanHttpPost(String url, Map<String, String> params) {
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader inreader = null;
		String formStr = "";
		try {
			// 创建SSLContext对象，并使用我们指定的信任管理器初始化
			TrustManager[] tm = { new PlatformTrustManager() };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, tm, new java.security.SecureRandom());
			// 从上述SSLContext对象中得到SSLSocketFactory对象
			SSLSocketFactory ssf = sslContext.getSocketFactory();

			formStr = (params != null) ? urlParamsFormat(params, "UTF-8") : "";
			URL mURL = new URL(url);
			System.out.println("ljs url=" + mURL +
				", params=" + formStr);
			if (mURL.getProtocol().toUpperCase().equals("HTTPS")) {
				installDefaultSslSocketFactory();
				HttpsURLConnection https = (HttpsURLConnection) mURL
						.openConnection();
				https.setSSLSocketFactory(ssf);
				https.setHostnameVerifier(DO_NOT_VERIFY);
				conn = https;
			} else {
				conn = (HttpURLConnection) mURL.openConnection();
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Method and headers must be set before getOutputStream, which opens the connection
			// and fixes the request.
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8");
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			// writeBytes keeps only the low byte of each char; urlParamsFormat output is
			// percent-encoded ASCII, so no characters are lost.
			dos.writeBytes(formStr);			
			dos.flush();
			dos.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inreader = new InputStreamReader(conn.getInputStream());
				BufferedReader buffreader = new BufferedReader(inreader);
				String line = "";
				StringBuffer stringBuffer = new StringBuffer();
				while ((line = buffreader.readLine()) != null) {
					stringBuffer.append(line);
				}
				result = stringBuffer.toString();
				try {
	                Allbackinfo backInfo = new Gson().fromJson(result, Allbackinfo.class);
	                // Only codes 1000 through 1002 inclusive are saved, with type 3; a body that
	                // fails to parse, or parses to null, throws here and is caught and printed
	                // below.
	                if(backInfo.getCode() > 999 && backInfo.getCode() < 1003){
	                JSONObject jsonObject = new JSONObject();
                    jsonObject.put("request_url", url); //请求url
                    jsonObject.put("request_param", String.valueOf(params)); //请求参数
                    jsonObject.put("request_back", result); //请求回调动作
                    if(LeLanSDK.getInstance().getContext() != null) {
                        CrashSPManager.getInstance().saveCrashInfo(null,LeLanSDK.getInstance().getContext(),3,jsonObject, "psdk");
                    }
	                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
		    
			} else {
				// Skipping the crash upload URL keeps a failing upload from saving another crash
				// record about itself.
				if(!url.equals(LeLanUrls.crashUploadUrl)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("request_url", url); //请求url
                        jsonObject.put("request_reponseCode", conn.getResponseCode()); //请求返回代码
                        jsonObject.put("request_param", String.valueOf(params)); //请求参数
                        jsonObject.put("request_back", conn.getResponseMessage()); //请求回调动作
                        // Non-200 records use type 2 and the crash handler's context, unlike the
                        // success path, which uses the SDK context.
                        if(CrashHandler.getmContext() != null) {
                            CrashSPManager.getInstance().saveCrashInfo(null,CrashHandler.getmContext(),2,jsonObject, "psdk");
                        }
                    } catch (Exception e) {
                    }                    
                    }
			}
		} catch (Exception e) {
		    // Unknown-host and socket-timeout exceptions are recognised by their toString text and
		    // not recorded, nor is any failure on the crash upload URL.
		    if(!url.equals(LeLanUrls.crashUploadUrl) && !TextUtils.isEmpty(e.toString()) && !e.toString().contains("UnknownHostException") && !e.toString().contains("SocketTimeoutException")){
			    JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("request_url", url); //请求url
                    jsonObject.put("request_param", String.valueOf(params)); //请求参数
                    jsonObject.put("request_exection", e.toString()); //请求异常
                    if(CrashHandler.getmContext() != null) {
                        CrashSPManager.getInstance().saveCrashInfo(null,CrashHandler.getmContext(),2,jsonObject, "psdk");
                    }
                } catch (Exception e2) {
                }
			    }
            e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inreader != null) {
				try {
					inreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = handleData(url, result);
		LeLanLog.d("LeLanHttpPost url=" + url + ", params=" + params + ",\nresult=" + result);
		return result;
	}

	/**
	 * For an exact match of initUrl, the "data" field is RSA-decrypted with a key read from the
	 * XML resource "LeLanPublicKey" and passed through NativeUtils.hfuLfj; for URLs containing
	 * apiUrl or either pay host, "data" is AES-decrypted with randStr. Any other URL returns
	 * result unchanged, and any parse or decryption failure, including a null result, is logged
	 * while the input is returned as it was, since result is only reassigned after decryption
	 * succeeds.
	 */
	private static String handleData(String url, String result) {
		try {
			if (url.equals(LeLanUrls.initUrl)) {
				final JSONObject object = new JSONObject(result);
				String data = object.getString("data");
				result = RSAAndroid.decryptByPublicKey(
						data, NativeUtils.hfuLfj(LeLanSDK.getInstance().getContext(), Util.getStringDataFromXML(LeLanSDK.getInstance().getContext(), "LeLanPublicKey")));
			} else if (url.contains(LeLanUrls.apiUrl) || url.contains("pay.taldalia.com") || url.contains("pre-pay.taldalia.com")) {
				final JSONObject object = new JSONObject(result);
				String data = object.getString("data");
				result = AESUtils.decrypt(data, randStr, randStr);
			}
		} catch (Exception e) {
			LeLanLog.d("handleData error: " + e.getMessage());
		}
		LeLanLog.d("LeLanHttpUtils.handleData: "
			+ "url=" + url + ", result=" + result);
		return result;
	}

	private static void installDefaultSslSocketFactory() {
		// Install the platform's default trust managers
		try {
			// Passing null key and trust managers to init makes the context use the platform
			// defaults; a failure is only printed, leaving the previous default factory in place.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns whatever HttpsURLConnection's default hostname verifier decides, so POST connections
	 * get the same host check as connections without a verifier of their own.
	 */
	public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		/**
		 * Verify that the host name is an acceptable match with the server's
		 * authentication scheme.
		 * 
		 * @param hostname
		 *            the host name
		 * @param session
		 *            the SSLSession used on the connection to host
		 * @return true if the host name is acceptable
		 */
		public boolean verify(String hostname, SSLSession session) {
			// Delegate to the platform's default host name check
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * 接帐号http请求提交的格式化
	 * 
	 * @param params
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String urlParamsFormat(Map<String, String> params, String charset)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Entries with a null or empty key or a null value are skipped, while empty values are
		// kept; order follows the map's iteration order. For example {a=1, b="x y"} gives
		// "a=1&b=x+y", since URLEncoder encodes a space as '+'. The separator is added only once
		// sb is non-empty, so skipped entries leave no stray '&'.
		for (String key : params.keySet()) {
			String name = key;
			String value = params.get(key);
			if (!TextUtils.isEmpty(name) && value != null) {
				name = URLEncoder.encode(name, charset);
				value = URLEncoder.encode(value, charset);
				if (sb.length() > 0) {
					sb.append(PARAMETER_SEPARATOR);
				}
				sb.append(name).append(NAME_VALUE_SEPARATOR).append(value);
			}
		}
		return sb.toString();
	}

}
