package com.ixlavio.funnyvcchnanger.utils;

/**
 * One voice effect of the bundled list, as FNVJsonParsingUtils reads it, plus whether it is the
 * one playing in the editor. Pitch and rate are in the units FNVMediaPlayer takes.
 */
public class FNVEffectPOJO {
	private final String id;
	private final String name;
	private final int pitch;
	private final int rate;
	private boolean playing, reverse, flanger, echo, mono, d3d;
	/**
	 * reverb and eq hold three values, chorus seven; null means the effect has none.
	 */
	private float[] reverb, eq, chorus;

	public FNVEffectPOJO(String id, String name, int pitch, int rate) {
		this.id = id;
		this.name = name;
		this.pitch = pitch;
		this.rate = rate;
	}

	public String getName() { return name; }
	public int getPitch() { return pitch; }
	public int getRate() { return rate; }
	public boolean isPlaying() { return playing; }
	public void setPlaying(boolean playing) { this.playing = playing; }
	public boolean isReverse() { return reverse; }
	public void setReverse(boolean reverse) { this.reverse = reverse; }
	public boolean isFlanger() { return flanger; }
	public void setFlanger(boolean flanger) { this.flanger = flanger; }
	public boolean isEcho() { return echo; }
	public void setEcho(boolean echo) { this.echo = echo; }
	public boolean isMono() { return mono; }
	public void setMono(boolean mono) { this.mono = mono; }
	public boolean isD3d() { return d3d; }
	public void setD3d(boolean d3d) { this.d3d = d3d; }
	public float[] getReverb() { return reverb; }
	public void setReverb(float[] reverb) { this.reverb = reverb; }
	public float[] getEq() { return eq; }
	public void setEq(float[] eq) { this.eq = eq; }
	public float[] getChorus() { return chorus; }
	public void setChorus(float[] chorus) { this.chorus = chorus; }
}
