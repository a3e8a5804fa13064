package com.pelreto.wlnewlifeconnect.api.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Gson adapter that maps LocalTime to and from a text value; an empty string stands for no time in
 * both directions.
 */
public class LocalTimeSerializer implements JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {
	/**
	 * "mm" prints minutes with a leading zero, so 9:05 becomes "09:05"; parsing accepts one or two
	 * minute digits.
	 */
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("HH:mm");

	@Override
	public LocalTime deserialize(final JsonElement json, final Type type,
								 final JsonDeserializationContext context) throws JsonParseException {
		// toString gives the JSON text including its quotes, so the leading and trailing quote are
		// stripped; a JSON null becomes the text "null" here.
		String dateAsString = json.toString().replaceAll("^\"|\"$", "");
		// The null check must win before parsing, otherwise the literal "null" would reach the
		// formatter and throw.
		return ((json.isJsonNull() || (dateAsString.length() == 0)) ? null : TIME_FORMAT.parseLocalTime(dateAsString));
	}

	/**
	 * Gson invokes this call-back method during serialization when it encounters a field of the
	 * specified type.
	 * <p/>
	 * <p>In the implementation of this call-back method, you should consider invoking
	 * {@link com.google.gson.JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
	 * non-trivial field of the {@code src} object. However, you should never invoke it on the
	 * {@code src} object itself since that will cause an infinite loop (Gson will call your
	 * call-back method again).</p>
	 *
	 * @param src       the object that needs to be converted to Json.
	 * @param typeOfSrc the actual type (fully genericized version) of the source object.
	 * @return a JsonElement corresponding to the specified object.
	 */
	@Override
	public JsonElement serialize(final LocalTime src, final Type typeOfSrc, final JsonSerializationContext context) {
		// A null time is written as an empty string, not JSON null, which deserialize reads back
		// as null.
		String retVal = (src == null) ? "" : TIME_FORMAT.print(src);
		return new JsonPrimitive(retVal);

	}
}
