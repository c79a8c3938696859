package com.jaldara.sqlite;

import java.util.Date;

/**
 * A moon reminder (also used for a new-moon prayer). The texts stay "" until set.
 */
public class MoonRemindObj {
	String title = "";
	String content = "";
	String name = "";
	Date posted_at;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getPosted_at() {
		return posted_at;
	}

	public void setPosted_at(Date posted_at) {
		this.posted_at = posted_at;
	}
}
