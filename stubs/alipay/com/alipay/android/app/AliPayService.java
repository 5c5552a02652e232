/*
 * Stand-in for the Alipay app's secure-pay service (a billing service that can't be had here). It answers every
 * payment as unpaid; only a test's own call to setPaid(true) makes it answer paid. The Alipay app is not on this
 * machine, so nothing binds it but a test that registers it as that app's service.
 */
package com.alipay.android.app;

public class AliPayService extends IAliPay.Stub {

	private boolean paid = false;

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public String Pay(String orderInfo, String sign, String signType) {
		return paid ? "result={paid};memo={支付成功}" : "result={unpaid};memo={未支付}";
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback) {
	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback callback) {
	}
}
