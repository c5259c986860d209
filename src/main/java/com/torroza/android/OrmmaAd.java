/*
 * Holds one HTML ad's markup, size and collaborators for the layout that renders it. prepare
 * checks and rewrites incoming HTML, taking the mm4rm source and click values and putting an
 * mm4rm=click marker in place of the click value. wrapHtml then wraps that stored markup in a
 * styled div, so prepare must run first. getLayout builds the layout on first use, and getWidth
 * and getHeight report fill-parent whenever the context has an interstitial layout.
 */
package com.torroza.android;

import android.app.Activity;
import android.view.ViewGroup;

import com.torroza.android.reports2.AdNetRequest;
import com.torroza.android.reports2.AdReport2;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrmmaAd extends Ad
{
	private TorrozaExpandableListener expandableListener;
	private TorrozaListener listener;
	private TorrozaAdView adView;
	/**
	 * Click value taken from the ad's mm4rm tag; only prepare sets it, and it becomes empty when
	 * the marker is present but no value could be read.
	 */
	private String mm4rmClick;
	private String html;
	private AdLayout layout;
	private TorrozaAdSwitcher switcher;
	private int height;
	private int width;

	protected OrmmaAd(TorrozaContext context, AdService2 service)
	{
		super(context, service);
	}

	@Override
	protected AdNetRequest createAdNetRequest(int index, AdTag tag)
	{
		// Stays null, and nothing is registered, when there is no ad service.
		AdNetRequest adNetRequest = null;
		if (adService != null)
		{
			adNetRequest = new AdNetRequest(index, requestInfo, tag.tagId);
			AdReport2.addAdNetRequest(adService, adNetRequest);
			adService.setMM4RMSource(this);
		}

		return adNetRequest;
	}

	/**
	 * Reads the hex digits after the first character, four bits each, so "#FF8000" goes 0xF, 0xFF,
	 * 0xFF8 and on to 0xFF8000; the table holds uppercase digits only.
	 */
	static int parseHex(String hstr)
	{
		int color = 0;
		String digits = "0123456789ABCDEF";
		for(int i=1; i<hstr.length(); i++)
			color = (color<<4) | (digits.indexOf(hstr.charAt(i)));
		return color;
	}

	/**
	 * Writes the two hex digits of the low byte into hex and returns it, so 0x3C gives '3','C';
	 * the caller reuses one buffer because append copies its chars.
	 */
	static char[] toHex(int value, char[] hex)
	{
		String digits = "0123456789ABCDEF";
		hex[0] = digits.charAt((value & 0xff) >> 4);
		hex[1] = digits.charAt(value & 0xf);
		return hex;
	}

	@Override
	final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	final void setSwitcher(TorrozaAdSwitcher adSwitcher)
	{
		this.switcher = adSwitcher;
	}

	/**
	 * Wraps the markup stored by prepare, so it must be called after it. A color of 0xFF8040 is
	 * split into the bytes FF, 80 and 40 and written as #FF8040; ADTECH ads also get their markup
	 * put inside a script element.
	 */
	@Override
	final void wrapHtml(Integer padding, Integer color, String align)
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("<div style=\"margin:0;padding:0;");
		if(color != null)
		{
			sb.append(";color:");
			sb.append("#");
			char[] hex = new char[2];
			sb.append(OrmmaAd.toHex((0x00ff0000 & color) >> 16, hex));
			sb.append(OrmmaAd.toHex((0xff00 & color) >> 8, hex));
			sb.append(OrmmaAd.toHex(color & 0xff, hex));
		}
		sb.append("\"");

		if(align != null)
		{
			sb.append(" align=\"" + align + "\"");
		}
		sb.append(">");

		boolean adTech = adTag.networkId.equals("ADTECH");
		if(adTech) sb.append("<script language=\"Javascript\" type=\"text/javascript\">");
		sb.append(html);
		if(adTech) sb.append("</script>");

		sb.append("</div>");
		html = sb.toString();
	}

	final int getWidth()
	{
		return ((torrozaContext.interstitialLayout() != null) ? ViewGroup.LayoutParams.FILL_PARENT : width);
	}

	final int getHeight()
	{
		return ((torrozaContext.interstitialLayout() != null) ? ViewGroup.LayoutParams.FILL_PARENT : height);
	}

	public TorrozaExpandableListener getExpandableListener()
	{
		return expandableListener;
	}

	public String getHtml()
	{
		return html;
	}

	@Override
	public AdLayout getLayout(Activity activity)
	{
		// Built on the first call and reused afterwards.
		if(layout == null)
		{
			layout = new OrmmaAdLayout(this, activity).getAdLayout();
		}
		return layout;
	}

	public String getMM4RMSource()
	{
		return mm4rmSource;
	}

	public TorrozaAdView getTorrozaAdView()
	{
		return adView;
	}

	public TorrozaListener getTorrozaListener()
	{
		return listener;
	}

	@Override
	public TorrozaAdSwitcher getSwitcher()
	{
		return switcher;
	}

	public void setExpandableListener(TorrozaExpandableListener expandableListener)
	{
		this.expandableListener = expandableListener;
	}

	@Override
	public int prepare(String html)
	{
		// Returns -1 for null or empty HTML and leaves the stored markup unchanged; otherwise
		// returns 1 and stores the rewritten markup.
		int status = 1;
		if((html == null) || (html.length() == 0))
			status = -1;
		else
		{
			// Search for mm4rm source and click tags within the HTML; they are only looked for
			// when the HTML contains the _mm4rm_ string.
			if(html.indexOf("_mm4rm_") > 0)
			{
				// Group 2 is the source value and group 4 the click value, and both need
				// whitespace around the equals sign. For _mm4rm_source = "S" ... var _mm4rm_click
				// = "C"; the stored click is C, and the HTML carries #mm4rm=click in its place.
				String mm4rmSourceTag = "(^.*_mm4rm_source\\s+=\\s+\")([^\"]*)(\".*var\\s+_mm4rm_click\\s+=\\s+\")([^\"]*)(\"\\s*;.*$)";
				Pattern pattern = Pattern.compile(mm4rmSourceTag);
				Matcher matcher = pattern.matcher(html);
				if(matcher.find())
				{
					try
					{
						mm4rmSource = matcher.group(2);
						mm4rmClick = matcher.group(4);
						html = matcher.group(1) 
								+ mm4rmSource 
								+ matcher.group(3)
								+ "#mm4rm=click"
								+ matcher.group(5);
					}
					catch(Exception ex)
					{
						// On any error just use the passed HTML
					}
				}

				// Ensure mm4rmClick is at least defined as an empty string
				if (mm4rmClick == null)
					mm4rmClick = "";
			}

			// If we have javascript and no <noscript> just add a simple tag so there will always be one
			if((html.indexOf("type=\"text/javascript\"") > 0) && (html.indexOf("<noscript>") < 0))
			{
				html = html + "<noscript><p>No JavaScript support, or turned off.</p></noscript>";
			}
			this.html = html;
		}
		return status;
	}

	public void setTorrozaAdView(TorrozaAdView adView)
	{
		this.adView = adView;
	}

	public void setTorrozaListener(TorrozaListener listener)
	{
		this.listener = listener;
	}
}
