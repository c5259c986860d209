/*
 * Keeps one ad fetcher per position key, each with a background thread that picks one of its
 * contexts, fetches an ad using the position's rules and hands the ad to that context to show.
 * Contexts join through addContext, which starts the thread when none is running, and leave
 * through remove; the thread ends once hasContexts finds no contexts left. Between rounds the
 * thread sleeps in awaitSignal and is woken by signal or nudgeAllFetchers. A class-wide pause flag
 * lets an interstitial fetch hold back other loads, and the shared map's monitor lets checkSuspend
 * block downloads while every fetcher is idle. getAd picks the ad type from the network id,
 * requests and filters the HTTP response, and returns the ad only on a result of 1.
 */
package com.torroza.android;

import android.app.Activity;

import com.torroza.android.interstitial.VideoAd;
import com.torroza.android.reports2.AdReport2;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rtb.RTBAd;
import com.torroza.android.rules.AdMaxPosition;
import com.torroza.android.rules.AdTag;
import com.torroza.android.rules.Rule;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Ad fetching.
 */
public class TorrozaAdFetcher {
	
	private static Pattern html_check_re = null;
	/**
	 * Maps a position key to its fetcher; also the monitor that checkSuspend waits on and that
	 * fetch threads and remove notify.
	 */
	static HashMap fetchersByKey = new HashMap();
	/**
	 * Read and written only under the class lock; while it is true, checkPause callers wait on the
	 * class monitor until setPaused(false) wakes them.
	 */
	private static boolean paused = false;
	private ArrayList adList = null;
	final Vector<TorrozaContext> contexts = new Vector<TorrozaContext>();
	/**
	 * Records a wake-up that arrives while the thread is busy, so the next awaitSignal returns at
	 * once instead of missing it.
	 */
	private volatile boolean signaled = false;
	/**
	 * Null while no thread runs; hasContexts clears it so that the next addContext starts a new
	 * thread.
	 */
	private FetchThread thread = null;
	/**
	 * True when the last scan found no visible context; checkSuspend blocks downloads only when
	 * every fetcher is idle.
	 */
	boolean idle = false;
	final String position;

	public TorrozaAdFetcher( String pos ) {
		position = pos;
	}


	/**
	 * Background thread that fetches and shows ads for the contexts of one position.
	 */
	static class FetchThread extends Thread {
		private TorrozaAdFetcher fetcher;

		public FetchThread( TorrozaAdFetcher fetcher ) {
		    this.fetcher = fetcher;
			TorrozaLog.i( "Thread is called"  );
		}

		@Override
		public void run() {
			// an ad fetched ahead of time is kept until a context can show it
			Ad ad = null;
			// wait for user agent to be set
			synchronized (TorrozaContext.class) {
				try {
					// The timed wait rechecks the agent every second even without a notify; an
					// interrupt ends the wait even if the agent is still null.
					while ( TorrozaContext.s_UserAgent == null ) {
						TorrozaContext.class.wait(1000);
					}
				} catch (InterruptedException e) {
				}
			}		
			
			while ( fetcher.hasContexts() ) {
				TorrozaContext c;
				boolean idle;
				synchronized (fetcher) {
					c = null;
					idle = true;
					// Scans in order: a visible context clears idle, and the first ready context
					// is picked. The first interstitial that is not ready stops the scan, so only
					// the head of an interstitial queue is served. For example, a hidden banner
					// followed by a visible interstitial that is not ready gives c null and idle
					// false.
					for ( TorrozaContext con : fetcher.contexts ) {
						if ( con.visible() ) {
							idle = false;
						}
						if ( con.readyForAdFetch() ) {
							c = con;
							break;
						}
						if ( con.interstitialLayout() != null ) {
							break;
						}
					}
				}
				fetcher.idle = idle;
				// Wakes a thread blocked in checkSuspend, so downloads resume once something is
				// visible.
				if ( !idle ) {
					synchronized (fetchersByKey) {
						fetchersByKey.notify();
					}
				}
				
				
				AdMaxPosition pos = null;
				while ( true ) {
					if ( pos == null ) {
						if ( (pos = Rule.getPosition(fetcher.position)) == null ) {
							TorrozaLog.i(fetcher.position, "No AD fetch rules for position '" + fetcher.position + "'");
							boolean signal = false;
							try {
								synchronized (fetcher) {
									// interstitial contexts fail after a short wait when the position has no rules
									// a copy, as the wait lets contexts change mid-loop
									for (TorrozaContext con : new ArrayList<TorrozaContext>(fetcher.contexts)) {
										// Each interstitial context waits up to 2 s, or less if
										// notified, before it is failed.
										if (con.interstitialLayout() != null) {
											fetcher.wait(2000);
											signal = true;
											con.failed();
										}
									}
									fetcher.awaitSignal();
								}	
							} catch ( Exception e ) {
							}
							// When no context was failed, the rules are looked up again after the
							// signal; otherwise the loop leaves with pos null and the outer loop
							// rescans the contexts.
							if ( !signal ) {
								continue;
							}
						}
					}
					
					break;
				}
			
				if ( pos != null ) {
					// An earlier ad that could not be shown is kept and reused rather than fetched
					// again.
					if ( ad == null ) {
						TorrozaContext target = c;
						if ( target == null ) {
							// no context is ready: prefetch for a visible one
							synchronized ( fetcher ) {
								for ( TorrozaContext con : fetcher.contexts ) {
									if ( con.visible() ) {
										target = con;
										break;
									}
									// A hidden banner is skipped, but a hidden interstitial ends
									// the search, so it stays first in line.
									if ( con.interstitialLayout() == null ) {
										continue;
									}
									break;
								}    
							}
						}
						if ( target != null ) {
							// Blocks here while another fetch holds all loads paused.
							TorrozaAdFetcher.checkPause(fetcher.position);
							if ( target.interstitialLayout() != null ) {
								// pause all loads
								setPaused( true );
							} else {
								// pause interstitial loads
								TorrozaActivity.yieldToInterstitial();
							}
							// Returns null when the fetch fails; for an interstitial the pause is
							// lifted right after, which wakes fetch threads blocked in checkPause.
							ad = pos.fetchAd( target, target.getActivity(), false );
							if ( target.interstitialLayout() != null ) {
								setPaused( false );
							}
						}
					}
					// With no ready context, any prefetched ad is kept while the thread sleeps
					// until signalled.
					if ( c == null ) {
						// nothing ready to show the ad yet
						fetcher.awaitSignal();
					} else if ( ad == null ) {
						c.failed();
						fetcher.awaitSignal();
					} else {
						// If showAd returns false, the ad is kept and the loop tries again at once
						// without waiting.
						if ( c.showAd(ad) ) {
							fetcher.awaitSignal();
							ad = null;
						}
					}
				}
			}
		}
	}

	
	/**
	 * @hide
	 */
	static TorrozaAdFetcher forKey( String k ) {
		// Returns the registered fetcher for the key or creates and registers one, so later calls
		// with the same key get the same instance.
		TorrozaAdFetcher f = (TorrozaAdFetcher)fetchersByKey.get(k);
		if ( f == null ) {
			f = new TorrozaAdFetcher( k );
			fetchersByKey.put( k, f );
		}
		return f;
	}

	/**
	 * @hide
	 */
	static synchronized void setPaused( boolean p ) {
		// Only clearing the flag wakes waiters; setting it just makes later checkPause calls
		// block.
		paused = p;
		if ( !paused ) {
			TorrozaAdFetcher.class.notifyAll();
		}
	}

	/**
	 * @hide
	 */
	final synchronized void awaitSignal() {
		// Waits at most once, so a notify or interrupt also returns; the flag is cleared either
		// way, so each signal is used up by one return.
		if ( !signaled ) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		signaled = false;
	}

	/**
	 * @hide
	 */
	public static synchronized void checkPause( String tag ) {
		// Waits once rather than in a loop, so any notify or interrupt returns even if the pause
		// is set again; waiting releases the class lock so setPaused can run.
		if ( TorrozaAdFetcher.paused ) {
			try {
				TorrozaAdFetcher.class.wait();
			} catch (InterruptedException e) {
			}
		}
	}
	/**
	 * Flushes the ad report once no fetcher has any context left.
	 *
	 * @hide
	 */
	static class FlushReport extends NonBlockingTimerTask {
		/**
		 * @hide
		 */
		@Override
		public void runTask( ) {
			// Counts contexts across all fetchers under the map lock; the report is flushed only
			// when the total is zero.
			int numActiveContexts = 0;
			synchronized (fetchersByKey) {
				for ( TorrozaAdFetcher f : (Collection<TorrozaAdFetcher>)fetchersByKey.values() ) {
					numActiveContexts += f.contexts.size();
				}
			}
			if ( numActiveContexts == 0 ) {
				AdReport2.flushReport( true );
			}
		}
    }
	

	/**
	 * @hide
	 */
    public static void checkSuspend( ) {
		// Honours a pause first, then suspends only if no fetcher reports itself non-idle.
		TorrozaAdFetcher.checkPause( "RULE" );
		boolean active = false;
		synchronized (fetchersByKey) {
			for ( TorrozaAdFetcher f : (Collection<TorrozaAdFetcher>)fetchersByKey.values() ) {
				if ( !f.idle ) {
					active = true;
					break;
				}
			}
			if ( !active ) {
				try {
					TorrozaLog.i( "RULE", "Suspend download" );
					// Waits without a limit until a fetch thread sees a visible context or a
					// banner context is removed, then waits another 250 ms before going on.
					fetchersByKey.wait();
					fetchersByKey.wait(250);
					TorrozaLog.i( "RULE", "Resume download" );
				} catch ( InterruptedException e ) {
				}
			}
		}
    }

    public static Ad getAd( TorrozaContext context, AdService2 service, Activity activity, String tag, AdTag spec, int timeout ) {
        Ad ad;   
        // "RTB" gives an RTBAd, "VAST" on an interstitial context gives a VideoAd, and anything
        // else gives an OrmmaAd wired to the view's listeners when the view is a TorrozaAdView.
        if(spec.networkId.equals("RTB")  )
        {
        	
        	ad = new RTBAd(context, service);
        }
        else if ((context.interstitialLayout() != null) && spec.networkId.equals("VAST")) {
            ad = new VideoAd(context, service);
            // increase connection timeout to 5 seconds
            timeout = 5000;
        } else {
            ad = new OrmmaAd(context, service);
            if (context != null && context.getView()!= null && context.getView() instanceof TorrozaAdView) {
                TorrozaAdView adView = (TorrozaAdView) context.getView();
                ((OrmmaAd)ad).setTorrozaAdView(adView);
                ((OrmmaAd)ad).setExpandableListener(adView.getExpandableListener());
                ((OrmmaAd)ad).setTorrozaListener(adView.getListener());
            }
        }
        ad.setTag( spec );

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedReader in = null;
        String data = null;
        int status = 0;
        int result;

        try {
        	String spPostParams = spec.adPostParams;
        	//Check for postParams availability
        	boolean isPeformPOSTRequest = (spPostParams.length()>1 ? true : false);
        	String urlStr = ad.getRequestURL( spec );
        	TorrozaLog.v( tag, "getAd: " + urlStr );      
        	URL url = new URL(urlStr);

        	// A static setting, so it applies to every HttpURLConnection in the process.
        	HttpURLConnection.setFollowRedirects(true);
        	urlConnection = (HttpURLConnection) url.openConnection();
        	urlConnection.setConnectTimeout (timeout); // setting the connection timeout
        	urlConnection.setReadTimeout (timeout); // setting the read timeout
        	urlConnection.setDoInput(true);

        	// setting http header
        	urlConnection.setRequestProperty("Connection", "close");

        	//Set the http request type "GET" or "POST"
        	if (isPeformPOSTRequest) {
        		//Do POST request Here
        		urlConnection.setRequestMethod("POST");
        		urlConnection.setDoOutput(true);
        	} else {
        		urlConnection.setRequestMethod("GET");
        	}

        	String ua = TorrozaContext.s_UserAgent;
            // The User-Agent header is sent only for a non-empty agent string.
            if ((ua != null) && (ua.length() > 0)) {
              urlConnection.setRequestProperty("User-Agent", ua);
            } 
            
        	//Set the postParams for request
        	if (isPeformPOSTRequest) {
        		//Write post parameters to urlConnection outputStream
        		urlConnection.getOutputStream().write(spec.adPostParams.getBytes("UTF-8") );
        		//Log postParams
        		TorrozaLog.v( tag, "postParams: " + spec.adPostParams) ;
        	}

        	// Get the http response status. if http status is not 200 or 201 
        	// the result is the error indicator code of -1
        	status = urlConnection.getResponseCode();
        	// Any other status, such as 204, ends with -1 and the body is never read.
        	if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {

        		TorrozaLog.d( "getAd got error http status: " + status );
        		result = -1;
        	} else {
        		inputStream = urlConnection.getInputStream();
        		// VAST responses for an interstitial go to VideoAd.prepare() as a stream and skip
        		// the text checks below; a banner's VAST tag has an OrmmaAd and is checked as text.
        		if ( ad instanceof VideoAd ) {

        			// call for prepare..
        			result = ((VideoAd)ad).prepare(inputStream);
        		} 
        		else {
        			StringBuilder buf = new StringBuilder();
        			in = new BufferedReader(new InputStreamReader(inputStream), 4 * 1024);
        			// readLine drops line breaks, so the joined text has none, and the comment
        			// stripping below works on one long line.
        			while ((data = in.readLine()) != null) {

        				buf.append(data);
        			}

        			// save it for adValidateRegex filtering
        			boolean isAdtech = spec.networkId.equals("ADTECH");
        			data = buf.toString();
        			// The lazy match removes each HTML comment only up to its nearest closing
        			// marker.
        			data = data.replaceAll("<!--(.|\n)*?-->", "");
        			data = data.trim();
        			// For ADTECH, a match of adValidateRegex rejects the response; for other
        			// networks, a response without markup is rejected.
        			if ( isAdtech ) {
        				if ( spec.adValidateRegex != null
        						&& spec.adValidateRegex.length() > 0 ) {
        					if(Pattern.compile( spec.adValidateRegex ).matcher(data).find())
        						data = null;
        				}
        			} else {
        				if ( html_check_re == null ) {
        					html_check_re = Pattern.compile("(?i)<((a|ref)\\s+href|script|embed|object|link|img|http://)");
        				}
        				if ( !html_check_re.matcher(data).find() ) {
        					data = null;
        				}
        			}
        			// Text under 32 characters counts as empty; for example, <a href='x'>hi</a>
        			// has 18 characters, passes the markup check and still gives -1.
        			if ( data != null && data.length() >= 32 ) {
        				result = ad.prepare(data);
        			} else {
        				result = -1;
        			}
        		}
        	}
        } catch (SocketTimeoutException ste) {      	
 			// Result codes: -1 means an empty, rejected or bad-status response, -2 a timeout, and
 			// -3 any other failure.
 			result = -2;
        } catch (UnknownHostException e) {
        	TorrozaLog.w(spec.toString(), "getAd UnknownHostException: " + e.getMessage());
        	result = -3;
        }
        catch (SocketException e) {   
        	TorrozaLog.w(spec.toString(), "getAd SocketException: " + e.getMessage());
        	result = -3;
        }catch (Exception e) {
        	TorrozaLog.w(spec.toString(), "getAd Exception: " + e.getMessage());
        	TorrozaLog.w(tag, "Fetch (URL) ad exception:" + e.toString());
        	result = -3;
        } finally {
        	// Each close has its own try, so one failure does not skip the later ones.
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (Exception ex) {
        		}
        	}
        	if (in != null) {
        		try {
        			in.close();
        		} catch (Exception ex) {
        		}

        	}
        	if (urlConnection != null) {
        		try {
        			urlConnection.disconnect();
        		} catch (Exception ex) {
        		}
        	}
        }

        switch (result) {
        	case -3:
        		TorrozaLog.d( tag, "Error: no ad -- unknown error" );
        		break;
        	case -2:
        		TorrozaLog.d( tag, "Error: no ad -- timeout" );
        		break;
        	case -1:
        		TorrozaLog.d( tag, "Error: no ad -- empty" );
        		break;
        	default:
        		break;
        }
        // Every outcome, failures included, is reported; only 1 returns the ad, and any other
        // value returns null.
        ad.reportFetchResult( result, spec );
        return result == 1 ? ad : null;
    }
    
    
    /**
     * @hide
     */
    public static void nudgeAllFetchers( ) {
    	synchronized (fetchersByKey) {
    	    for ( TorrozaAdFetcher f : (Collection<TorrozaAdFetcher>)fetchersByKey.values() ) {
    		synchronized (f) {
    		    // The flag is set under each fetcher's lock, so a thread that is not yet waiting
    		    // still returns at once from its next awaitSignal.
    		    f.notifyAll();
    		    f.signaled = true;
    		}
    	    }
    	}

    }

    /**
     * Returns false and marks the fetcher idle once it has no contexts left.
     */
    final synchronized boolean hasContexts( ) {
    	// Clearing the thread under the same lock addContext uses means a context added after this
    	// returns false starts a fresh thread.
    	if ( contexts.isEmpty() ) {
    		thread = null;
    		idle = true;
    		return false;
    	}
    	return true;
    }

    final synchronized ArrayList getAdList( ) {
    	// Created on first request; the same list is returned after that.
    	if ( adList == null ) {
    		adList = new ArrayList();
    	}
    	return adList;
    }

    final synchronized boolean addContext( TorrozaContext context ) {
    	// A position must be all interstitial or all banner, judged against its first context.
    	if ( !contexts.isEmpty()
    			&& (context.interstitialLayout() != null) != (contexts.get(0).interstitialLayout() != null) ) {
    		throw new IllegalStateException("Cannot use the same Torroza Mediation position for both Interstitial Ad and Banner Ad");
    	}
    	// At most two interstitials are queued: the first starts the thread, the second is added
    	// without a nudge, and a third is refused with false.
    	boolean hasInterstitial = context.interstitialLayout() != null && !contexts.isEmpty();
    	if ( hasInterstitial && contexts.size() > 1 ) {
    		return false;
    	}
    	contexts.add( context );
    	if ( hasInterstitial ) {
    		return true;
    	}
    	// A banner starts the thread if none runs, or otherwise nudges the running one.
    	if ( thread == null ) {
    		thread = new FetchThread( this );
    		thread.start();
    	} else {
    		context.nudgeAdFetcher();
    	}
    	return true;
    }

    final synchronized void signal( ) {
    	// The flag is set before notify, so a signal sent while the thread is busy is not lost.
    	signaled = true;
    	notify();
    }

    public void remove( TorrozaContext context ) {
    	// fetchersByKey first, then this fetcher: the order nudgeAllFetchers() takes them in
    	synchronized (fetchersByKey) {
    	    synchronized (this) {
    		contexts.remove( context );
    		// Removing a banner wakes checkSuspend; removing an interstitial nudges the next
    		// queued interstitial so it gets served.
    		if ( context.interstitialLayout() == null ) {
    			fetchersByKey.notify();
    		} else if ( !contexts.isEmpty() ) {
    			TorrozaContext next = contexts.get(0);
    			if ( next != null && next.interstitialLayout() != null ) {
    				next.nudgeAdFetcher();
    			}
    		}
    	    }
    	}
    }
}
