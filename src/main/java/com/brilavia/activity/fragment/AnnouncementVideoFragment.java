package com.brilavia.activity.fragment;

/**
 * 公告的视频列表：与资料的视频列表相同（参数id为公告ID）
 */
public class AnnouncementVideoFragment extends PublicVideoFragment {
}
