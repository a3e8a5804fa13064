package com.pelreto.wlnewlifeconnect.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter that maps Date to and from ISO-8601 text with a numeric offset, for example
 * "2015-03-01T09:05:00+0100". Dates are written in the device's time zone, so the date part of the
 * text is the local date. Gson handles JSON null itself and never passes it here.
 */
public class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	@Override
	public Date deserialize(final JsonElement json, final Type type,
							final JsonDeserializationContext context) throws JsonParseException {
		try {
			return newFormat().parse(json.getAsString());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
		return new JsonPrimitive(newFormat().format(src));
	}

	/**
	 * SimpleDateFormat is not thread-safe and Retrofit parses responses on several threads, so
	 * every call gets its own formatter.
	 */
	private static SimpleDateFormat newFormat() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US);
	}
}
