/*
 * Joins the media statistic outputter with every Player callback interface, so one object can be
 * registered for all events and added as a statistic outputter.
 */
package com.uc.ump_video_plugin;

import com.uc.apollo.media.base.Statistic;

public interface PlayerListener
	extends Statistic.Outputter,
	Player.SeekCompleteListener,
	Player.CompletionListener,
	Player.DestroyListener,
	Player.ErrorListener,
	Player.SurfaceListener,
	Player.BufferingListener,
	Player.TimeListener,
	Player.InfoListener,
	Player.LoopListener,
	Player.StateListener,
	Player.VideoSizeListener,
	Player.NetworkListener,
	Player.CachePositionListener,
	Player.StatisticListener
{
}
