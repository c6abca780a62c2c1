package lib.app.status.common.resolver;

import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Picks the resolver for a pasted link by its site; null for a link of no supported site.
 */
public final class ResolveTaskFactory {
    private static final ResolveTaskFactory INSTANCE = new ResolveTaskFactory();

    private ResolveTaskFactory() {
    }

    public static ResolveTaskFactory getInstance() {
        return INSTANCE;
    }

    public ResolveTask<List<StatusHistory>> create(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = InstagramResolveTask.LINK.matcher(url.trim());
        if (matcher.find()) {
            return new InstagramResolveTask(matcher.group(1));
        }
        return null;
    }
}
