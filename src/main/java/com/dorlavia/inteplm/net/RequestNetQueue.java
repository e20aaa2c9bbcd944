/*
 * Keeps one process-wide Volley request queue, built lazily on the first addTask. It runs over an
 * Apache HttpClient with a thread-safe connection manager and one in-memory cookie store, so all
 * queued requests share connections and cookies. Callers get the single instance from
 * getQueenInstance, and addTask turns off caching and sets the retry policy on each request before
 * queueing it.
 */
package com.dorlavia.inteplm.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class RequestNetQueue {
	/**
	 * Volatile so the double-checked creation in newVolleyqueen publishes a fully built queue to
	 * other threads.
	 */
	private volatile RequestQueue volleyqueen = null;
	
	private static class RequestNetQueueHolder{
		private static RequestNetQueue myqueen = new RequestNetQueue();
	}
	
	private RequestNetQueue(){}
	
	public static  RequestNetQueue getQueenInstance(){
		return RequestNetQueueHolder.myqueen;
	}
	
	public void addTask(Context context,Request<?> request){
		if(request == null) return;
		// Only the context from the first call builds the queue; contexts passed on later calls
		// are ignored.
		newVolleyqueen(context);
		// 30000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
		// 30000 ms.
		final DefaultRetryPolicy defaultRetryPolicy=new DefaultRetryPolicy(30000,1,1.0f);
		request.setShouldCache(false);
		request.setRetryPolicy(defaultRetryPolicy);
		volleyqueen.add(request);
	}
	
	private void newVolleyqueen(Context context) {
		if (volleyqueen == null) {
			synchronized (RequestNetQueue.class) {
				// Checked again under the lock so two threads that both saw null build only one
				// queue.
				if (volleyqueen != null) return;
				DefaultHttpClient httpclient = getThreadSafeClient();
				CookieStore cookieStore = new BasicCookieStore();
				httpclient.setCookieStore(cookieStore);
				HttpStack httpStack =  new HttpClientStack(httpclient);
				volleyqueen = Volley.newRequestQueue(context, httpStack);
			}
		}
	}
	
	/**
	 * 创建使用线程安全连接管理器的HttpClient
	 */
	public static DefaultHttpClient getThreadSafeClient(){
		DefaultHttpClient client = new DefaultHttpClient();   
		ClientConnectionManager mgr = client.getConnectionManager();   
		HttpParams params = client.getParams();   
		DefaultHttpClient customHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);   
		return customHttpClient;
	}
	
}
