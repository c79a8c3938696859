package com.jaldara.main;

//內容顯示 的時機
public enum eDateShowType 
{
	/**
	 * Declaration order fixes each ordinal, so reordering changes any ordinal-based value.
	 */
	eventEmpty, // 沒有事件與推播訊息
	event, //事件
	moonRemind,//只有月&提示字
	zodic,//星座圖
	pray,//禱告詞
	note,//備忘錄
	buy;//購買提示
}
