/*
 * Sends form-encoded POSTs, query-string GETs, file downloads and multipart file uploads, all
 * through one lazily built DefaultHttpClient that every method shares. executeNormalTask picks
 * doPost or doGet by HttpMethod. Both attach an optional cookie and ask for gzip, and they turn
 * any non-200 status into a WeiboException carrying the timeout text. After a 200 they hand the
 * shared client to the optional callback, then read the body. doGetSaveFile reports failure by
 * returning false instead of throwing, and it deletes the partly written file.
 */
package cn.calvato.android.support.http;

import android.util.Log;

import cn.calvato.android.R;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.file.FileDownloaderHttpHelper;
import cn.calvato.android.support.file.FileManager;
import cn.calvato.android.support.file.FileUploaderHttpHelper;
import cn.calvato.android.utils.CommonLog;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.LogFactory;
import cn.calvato.android.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CustomHttpClient {

	private final static CommonLog log = LogFactory.createLog();
	public static String SharedName = "login";
	/**
	 * Null until the first request; getHttpClient then builds it once and every request method
	 * reuses it, so settings changed on it affect all later calls.
	 */
	private static DefaultHttpClient customerHttpClient;
	private static String TAG = CustomHttpClient.class.getSimpleName();

	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String CHARSET_GB2312 = "GB2312";

	/**
	 * Called only after a 200 status, with the shared client, before the response body is read;
	 * doPost and doGet skip it when null.
	 */
	public interface HttpCallback {
		public void complete(DefaultHttpClient httpClient);
	}

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private CustomHttpClient() {

	}

	/**
	 * Only Post and Get are dispatched; Get_AVATAR_File and Get_PICTURE_FILE fall to default and
	 * return "", and a null method makes the switch throw NullPointerException.
	 */
	public static String executeNormalTask(HttpMethod method, String url,
			String cookie,HttpCallback callback,Map<String, String> param) throws WeiboException {
		String result = "";
		switch (method) {
		case Post: {
			result = doPost(url,cookie,callback, param);
			break;
		}
		case Get: {
			result = doGet(url,cookie,callback, param);
			break;
		}

		default:
			break;
		}
		return result;

	}

	/**
	 * param must not be null, since its keySet is read directly; each entry becomes one form
	 * field, encoded as UTF-8.
	 */
	public static String doPost(String url,String cookie,HttpCallback callback,Map<String, String> param) throws WeiboException {
		String result = null;
		InputStream is = null;
		BufferedReader buffer = null;

		GlobalContext context = GlobalContext.getInstance();
		String errorStr = context.getString(R.string.timeout);

		try {
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    
		    Set<String> keys = param.keySet();
		    for(String key : keys)
		    {
		    	 params.add(new BasicNameValuePair(key, param.get(key)));
		    }

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, CHARSET_UTF8);
		
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);

			DefaultHttpClient httpClient = getHttpClient();
			// The response is unwrapped below only when its Content-Encoding is gzip.
			post.addHeader("accept-encoding", "gzip, deflate");
			if (cookie != null) {
				post.addHeader("Cookie", cookie);
			}
			
			HttpResponse response = httpClient.execute(post);
			// Consuming the entity releases the connection back to the pool before throwing; any
			// non-200 status, for example 404, is reported with the same timeout text.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new WeiboException(errorStr);
			}
			if (callback != null) {
				callback.complete(httpClient);
			}
			HttpEntity entity2 = response.getEntity();
			is = entity2.getContent();
			Header encode = response.getFirstHeader("Content-Encoding");									
			
			if (encode != null
					&& encode.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			// The reader uses the platform default charset, and readLine drops line breaks, so a
			// body of "a\nb" comes back as "ab".
			buffer = new BufferedReader(new InputStreamReader(is));
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}

			AppLogger.d("result=" + strBuilder.toString());
			result = strBuilder.toString();

		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
			throw new WeiboException(e.getMessage(),e);
		} catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
			throw new WeiboException(e.getMessage(),e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WeiboException(errorStr,e);
		}finally {
			Utility.closeSilently(is);
			Utility.closeSilently(buffer);
		}
		return result;

	}
	
	/**
	 * Always appends "?" followed by whatever Utility.encodeUrl returns for param, even when param
	 * is empty.
	 */
	public static String doGet(String url,String cookie,HttpCallback callback,Map<String, String> param) throws WeiboException {
		String result = null;
		InputStream is = null;
		BufferedReader buffer = null;

		GlobalContext context = GlobalContext.getInstance();
		String errorStr = context.getString(R.string.timeout);
		log.d("getFromWebByHttpClient url = " + url);

		try {
			StringBuilder sb = new StringBuilder(url);
			sb.append("?").append(Utility.encodeUrl(param));
			HttpGet httpRequest = new HttpGet(sb.toString());
			httpRequest.addHeader("accept-encoding", "gzip, deflate");
			
			if (cookie != null) {
				httpRequest.addHeader("Cookie", cookie);
			}
			
            DefaultHttpClient httpclient = getHttpClient();
            HttpResponse httpResponse =  httpclient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new WeiboException(errorStr);
			}
			if (callback != null) {
				callback.complete(httpclient);
			}
			HttpEntity entity = httpResponse.getEntity();
			is = entity.getContent();
			Header encode = httpResponse.getFirstHeader("Content-Encoding");									
			if (encode != null
					&& encode.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			buffer = new BufferedReader(new InputStreamReader(is));
			StringBuilder strBuilder = new StringBuilder();
			String line;
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}

			AppLogger.d("result=" + strBuilder.toString());
			result = strBuilder.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			throw new WeiboException(errorStr,e);
		} catch (IOException e) {
			log.e("IOException ");
			e.printStackTrace();
			throw new WeiboException(errorStr,e);
		}finally {
			Utility.closeSilently(is);
			Utility.closeSilently(buffer);
		}
		return result;

	}
	
	/**
	 * Streams the response body into a new file and returns true on success. It returns false if
	 * the file cannot be created, and deletes the file and returns false on a non-200 status and on
	 * any IOException. No cookie is sent.
	 */
	public static boolean doGetSaveFile(String url,String savePath,FileDownloaderHttpHelper.DownloadListener downloadListener) {

		InputStream is = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		int bytetotal = 0;				
		int bytesum = 0;
		int byteread = 0;

		GlobalContext context = GlobalContext.getInstance();
		context.getString(R.string.timeout);
		// If the target file cannot be created, no request is sent.
		File file = FileManager.createNewFileInSDCard(savePath);
		if(file == null){
			return false;
		}
		
		try {

			HttpGet httpRequest = new HttpGet(url);
			httpRequest.addHeader("accept-encoding", "gzip, deflate");

            DefaultHttpClient httpclient = getHttpClient();
            HttpResponse httpResponse =  httpclient.execute(httpRequest);
			
			// On a non-200 status the empty file is removed so that no stale file remains at
			// savePath.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				file.delete();
				return false;
			}

			HttpEntity entity = httpResponse.getEntity();
			
			// getContentLength is -1 when the length is unknown, and then no progress is pushed;
			// with gzip it is the compressed size, while bytesum counts decompressed bytes.
			bytetotal = (int) entity.getContentLength();
			
			is = entity.getContent();
			Header encode = httpResponse.getFirstHeader("Content-Encoding");									
			if (encode != null
					&& encode.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			
			in = new BufferedInputStream(is);
			out = new BufferedOutputStream(new FileOutputStream(file));
			Thread currentThread = Thread.currentThread();
			byte[] buff = new byte[1444];

			while ((byteread = in.read(buff)) != -1) {
				// Checked once per chunk; InterruptedIOException is an IOException, so the catch
				// below runs too, deletes the file again and returns false.
				if (currentThread.isInterrupted()){
					file.delete();
					throw new InterruptedIOException();
				}
				bytesum += byteread;
				out.write(buff, 0, byteread);
				if (downloadListener != null && bytetotal>0) {
					downloadListener.pushProgress(bytesum, bytetotal);
				}
			}
			
			// completed fires before out is closed, so the last buffered bytes reach the file only
			// when the finally block closes out.
			if (downloadListener != null) {
				downloadListener.completed();
			}

		} catch (ParseException e) {
			e.printStackTrace();
			file.delete();
			return false;
		} catch (IOException e) {
			log.e("IOException ");
			e.printStackTrace();
			file.delete();
			return false;
		}finally {
			Utility.closeSilently(is);
			Utility.closeSilently(in);
			Utility.closeSilently(out);
		}
		// Reached only when the copy loop hit end of stream without an exception.
		return true;

	}

	/**
	 * Sends the file at pathToOurFile as a single multipart part named imageParamName; the body is
	 * decoded as UTF-8 by EntityUtils.toString with no gzip handling, and the result is null when
	 * there is no entity.
	 */
	public static String doUploadFile(String urlServer,String cookie, Map<String, String> param,String pathToOurFile,String imageParamName,FileUploaderHttpHelper.ProgressListener listener) throws WeiboException {

		String result = null;
		HttpResponse response = null;

		GlobalContext context = GlobalContext.getInstance();
		String errorStr = context.getString(R.string.timeout);

		try {
			DefaultHttpClient httpclient = getHttpClient();

			// This writes to the shared client's params, so it affects every later request made
			// through that client.
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(urlServer);

			File file = new File(pathToOurFile);

		
			MultipartEntity mpEntity = new MultipartEntity();

			ContentBody cbFile = new FileBody(file);			
			
			mpEntity.addPart(imageParamName, cbFile);

			httppost.setEntity(mpEntity);
			
			System.out.println("executing request "
					+ httppost.getRequestLine());
			
			if (cookie != null) {
				httppost.addHeader("Cookie", cookie);
			}
			
			response = httpclient.execute(httppost);
			
			// As in doPost, the entity is consumed to free the pooled connection before the
			// timeout error is thrown.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new WeiboException(errorStr);
			}

			HttpEntity resEntity = response.getEntity();

			// A response with no entity yields null rather than "".
			result = (resEntity == null) ? null : EntityUtils.toString(
					resEntity, CHARSET_UTF8);

		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
			throw new WeiboException(e.getMessage(),e);
		} catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
			throw new WeiboException(e.getMessage(),e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WeiboException(errorStr, e);
		}

		return result;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client. Waiting for a pooled
	 * connection and connecting each time out after 3000 ms, and reads time out after 300000 ms
	 * (300 s).
	 */
	private static synchronized DefaultHttpClient getHttpClient() {
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);

			  // 设置浏览器，有些服务器需要识别是否是浏览器请求的,不然报错
			  
			  HttpProtocolParams.setUserAgent(params,"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			 
			
			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 3000);
			int ConnectionTimeOut = 3000;
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);
			
			// Up to 800 pooled connections in total and 400 to any single host route.
			ConnManagerParams.setMaxTotalConnections(params, 800);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(400);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			/* 读取超时 */
			HttpConnectionParams.setSoTimeout(params, 300000);
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Default plain and SSL socket factories on ports 80 and 443.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			// The thread-safe connection manager lets concurrent requests use this one client.
			customerHttpClient = new DefaultHttpClient(conMgr, params);

		}

		return customerHttpClient;
	}

}
