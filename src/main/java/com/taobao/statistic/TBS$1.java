package com.taobao.statistic;

final class TBS$1 extends Thread {

	final UserInfo val$userInfo;

	TBS$1(UserInfo userinfo) {
		super();
		val$userInfo = userinfo;
	}

	@Override
	public void run() {
		if (StatisticsEngine.getInstance().start(val$userInfo) != 0) {
			StatisticsEngine.getInstance().setStarted(false);
		}
	}
}
