/*
 * Turns a JSON array of effect objects into a list of effect objects. Each array element is read
 * field by field: some keys are required, some flags default to false, and up to three numeric
 * arrays are copied into float arrays. Any JSON error anywhere in the input discards the whole
 * result, so callers get either a complete list or null.
 */
package com.ixlavio.funnyvcchnanger.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNVJsonParsingUtils {
	public static ArrayList<FNVEffectPOJO> parsingListEffectObject(String jsonString) {
		// Null or empty input returns null before any parsing. A malformed string or an empty
		// array also returns null.
		if (FNVUtils.isEmptyString(jsonString)) return null;
		try {
			JSONArray objs = new JSONArray(jsonString);
			int numberOfEffects = objs.length();
			if (numberOfEffects > 0) {
				ArrayList<FNVEffectPOJO> effects = new ArrayList<>();
				for (int i=0; i<numberOfEffects; i++) {
					// The id, name, pitch, rate and flanger keys are required. A missing or
					// mistyped one throws a JSONException, which is caught below and turns the
					// whole call into null.
					JSONObject effObj = objs.getJSONObject(i);
					String id = effObj.getString("id");
					String name = effObj.getString("name");
					int pitch = effObj.getInt("pitch");
					int rate = effObj.getInt("rate");
					boolean flanger = effObj.getBoolean("flanger");
					boolean reverse = false;
					// Each optional flag stays false when its key is absent from the object.
					if (effObj.opt("reverse") != null) {
						reverse = effObj.getBoolean("reverse");
					}
					boolean echo = false;
					if (effObj.opt("echo") != null) {
						echo = effObj.getBoolean("echo");
					}
					boolean mono = false;
					if (effObj.opt("mono") != null) {
						mono = effObj.getBoolean("mono");
					}
					boolean d3d = false;
					if (effObj.opt("3d") != null) {
						d3d = effObj.getBoolean("3d");
					}
					FNVEffectPOJO effectPOJO = new FNVEffectPOJO(id, name, pitch, rate);
					effectPOJO.setFlanger(flanger);
					effectPOJO.setReverse(reverse);
					effectPOJO.setEcho(echo);
					effectPOJO.setMono(mono);
					effectPOJO.setD3d(d3d);

					// The effect is added before its arrays are read. Any later exception still
					// discards the whole list, so no partly filled list escapes.
					effects.add(effectPOJO);

					// Unlike eq and chorus, "reverb" is required. A non-empty array must hold at
					// least three numbers, and only the first three are read, so [0.5, 0.2, 0.8,
					// 1] gives {0.5, 0.2, 0.8}. An empty array leaves reverb unset.
					JSONArray reverbArray = effObj.getJSONArray("reverb");
					if (reverbArray.length() > 0) {
						float[] reverb = new float[3];
						for (int j = 0; j < reverb.length; j++) {
							reverb[j] = (float) reverbArray.getDouble(j);
						}
						effectPOJO.setReverb(reverb);
					}

					if (effObj.opt("eq") != null) {
						JSONArray eqArray = effObj.getJSONArray("eq");
						if (eqArray.length() > 0) {
							float[] eq = new float[3];
							for (int j = 0; j < eq.length; j++) {
								eq[j] = (float) eqArray.getDouble(j);
							}
							effectPOJO.setEq(eq);
						}
					}

					if (effObj.opt("chorus") != null) {
						JSONArray chorusArray = effObj.getJSONArray("chorus");
						if (chorusArray.length() > 0) {
							// Chorus takes exactly the first seven values, under the same rules as
							// reverb.
							float[] chorus = new float[7];
							for (int j = 0; j < chorus.length; j++) {
								chorus[j] = (float) chorusArray.getDouble(j);
							}
							effectPOJO.setChorus(chorus);
						}
					}
				}
				return effects;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
