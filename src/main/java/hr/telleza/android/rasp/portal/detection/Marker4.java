package hr.telleza.android.rasp.portal.detection;

// RASP Marker interface
public interface Marker4 {}
