package cn.calvato.android.bean;

public class GeoBean {
	private double lat;
	private double lon;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
