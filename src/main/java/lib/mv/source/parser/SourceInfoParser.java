package lib.mv.source.parser;

import com.google.gson.Gson;
import com.rentevo.mvlibrary.model.SourceInfo;

import java.io.FileReader;
import java.io.Reader;

public class SourceInfoParser {

    /** The sourceInfo.json at the path; null when it can't be read. */
    public static SourceInfo parse(String path) {
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, SourceInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
