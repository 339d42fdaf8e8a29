package nl.melvizo.kvw.app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Gson setup shared by the backend client (AppApi) and the mock data reader. Dates travel as
 * UTC text in {@link #DATE_FORMAT}, e.g. "2016-05-01T12:00:00Z". Enums travel as their constant
 * name in lower case ("accepted", "correct") and are read regardless of case.
 */
public final class GsonHelper {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private GsonHelper() {
    }

    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
                .registerTypeAdapterFactory(new EnumAdapterFactory());
    }

    private static SimpleDateFormat dateFormat() {
        // A new format per call: SimpleDateFormat is not thread safe, and jobs parse in parallel.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static class DateAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(dateFormat().format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                return dateFormat().parse(text);
            } catch (ParseException e) {
                throw new JsonSyntaxException(text, e);
            }
        }
    }

    private static class EnumAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
                return null;
            }
            if (!rawType.isEnum()) {
                // A constant with a body is a subclass of its enum.
                rawType = rawType.getSuperclass();
            }
            return (TypeAdapter<T>) new EnumAdapter(rawType).nullSafe();
        }
    }

    private static class EnumAdapter<E extends Enum<E>> extends TypeAdapter<E> {

        private final Class<E> enumClass;

        EnumAdapter(Class<E> enumClass) {
            this.enumClass = enumClass;
        }

        @Override
        public void write(JsonWriter out, E value) throws IOException {
            out.value(value.name().toLowerCase(Locale.US));
        }

        /**
         * An unknown name reads as null, as with Gson's own enum mapping.
         */
        @Override
        public E read(JsonReader in) throws IOException {
            String name = in.nextString();
            for (E constant : enumClass.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) {
                    return constant;
                }
            }
            return null;
        }
    }
}
