/*
 * Names shared across screens: window names passed to BaseWindow, event names that lead the
 * Analytics log lines, and the billing product id that both MembershipModule and UserAccount use
 * for membership.
 */
package com.beltatra;

public class Constants
{
	public static final String SCREEN_PROJECT 			= "Project";
	public static final String SCREEN_FILTER_LIST 		= "FilterList";
	public static final String SCREEN_FILTER_PREVIEW 	= "FilterPreview";
	public static final String ENHANCEMENT_WINDOW 		= "EnhancementList";
	public static final String LIVE_ENHANCEMENT_WINDOW 	= "LiveEnhancement";
	public static final String EVENT_FILTER_SAVED 		= "filter_saved";
	public static final String LIVE_ENHANCE_SAVED_EVENT = "live_enhance_saved";
	public static final String MEMBERSHIP_PRODUCT 		= "membership";
}
