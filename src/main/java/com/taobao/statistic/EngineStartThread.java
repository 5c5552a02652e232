package com.taobao.statistic;

final class EngineStartThread extends Thread {

	final UserInfo userInfo;

	EngineStartThread(UserInfo userInfo) {
		super();
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		// Any non-zero result, such as -1 for missing user info, marks the engine as not started.
		if (StatisticsEngine.getInstance().start(userInfo) != 0) {
			StatisticsEngine.getInstance().setStarted(false);
		}
	}
}
