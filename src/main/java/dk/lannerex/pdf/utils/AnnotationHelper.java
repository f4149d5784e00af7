/*
 * Caches, per page number, the page's links and the media holders built from its external links.
 * getLinkInfos loads links from the core on first request. getMediaHolders builds a holder for
 * each external link only when the page has none cached, and registers each holder and its link
 * through addMediaHolder. cleanMediaHolders drops the holders of pages away from the current one
 * and releases their annotations, so a later getMediaHolders for such a page builds fresh holders
 * from the links kept in pageLinks.
 */
package dk.lannerex.pdf.utils;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import dk.lannerex.pdf.LinkInfo;
import dk.lannerex.pdf.LinkInfoExternal;
import dk.lannerex.pdf.MuPDFCore;
import dk.lannerex.pdf.media.MediaHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class AnnotationHelper {

    private MuPDFCore core;
    /**
     * Maps a page to its holders; a page is present only after at least one holder has been added.
     */
    private SparseArray<ArrayList<MediaHolder>> pageMapping = new SparseArray<ArrayList<MediaHolder>>();
    private SparseArray<ArrayList<LinkInfo>> pageLinks = new SparseArray<ArrayList<LinkInfo>>();
    /**
     * Set to true once getMediaHolders has built a holder for a page; never reset here.
     */
    private SparseBooleanArray pageHasMediaHolders = new SparseBooleanArray();

    private Context context;

    public AnnotationHelper(Context context, MuPDFCore core) {
        this.core = core;
        this.context = context;
    }

    /**
     * Adds the holder unless it is already listed, then records its link too, so links and holders
     * stay in step.
     */
    public void addMediaHolder(MediaHolder mh, int page) {
        if (pageMapping.get(page) != null && !pageMapping.get(page).contains(mh)) {
            pageMapping.get(page).add(mh);
        } else if (pageMapping.get(page) == null) {
            ArrayList<MediaHolder> emptyList = new ArrayList<MediaHolder>();
            emptyList.add(mh);
            pageMapping.put(page, emptyList);
        }
        addPageLink(mh.getLinkInfo(), page);
    }

    public MediaHolder[] getMediaHolders(int page) {
        if (pageMapping.get(page) == null) {
            // A page with no external links never gets a pageMapping entry, so each call scans its
            // links again and returns an empty array.
            LinkInfo[] links = getLinkInfos(page);
            for (LinkInfo link : links) {
                if (link instanceof LinkInfoExternal) {
                    // MediaHolder overwrote url with the cleaned address; putting the raw one back
                    // lets a rebuilt holder see its markers and options again.
                    if(link.baseUrl!=null){
                        link.url=link.baseUrl;
                    }
                    MediaHolder holder = new MediaHolder(context, (LinkInfoExternal) link, core.getFileDirectory());
                    addMediaHolder(holder, page);
                    pageHasMediaHolders.put(page, true);
                }
            }
        }
        return (pageMapping.get(page) != null)? pageMapping.get(page).toArray(new MediaHolder[pageMapping.get(page).size()]): new MediaHolder[0];
    }

    public void cleanMediaHolders(int page) {
        // iterate backwards so removals don't skip entries
        for (int i = pageMapping.size() - 1; i >= 0; i--) {
            // Keeps only keys page-1, page and page+1; for page 5 that is 4, 5 and 6. Links and
            // the has-holder flags are not cleared; the annotations of the holders that go stop
            // listening for broadcasts.
            if (pageMapping.keyAt(i) != page - 1 && pageMapping.keyAt(i) != page && pageMapping.keyAt(i) != page + 1) {
                for (MediaHolder holder : pageMapping.valueAt(i)) {
                    holder.getLinkInfo().releaseAnnotation();
                }
                pageMapping.removeAt(i);
            }
        }
    }

    public void setPageLinks(LinkInfo[] links, int page) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addPageLink must be able to add to it.
        pageLinks.put(page, new ArrayList<LinkInfo>(Arrays.asList(links)));
    }

    public void addPageLink(LinkInfo link, int page) {
        if (pageLinks.get(page) != null && !pageLinks.get(page).contains(link)) {
            pageLinks.get(page).add(link);
        } else if (pageLinks.get(page) == null) {
            ArrayList<LinkInfo> emptyList = new ArrayList<LinkInfo>();
            emptyList.add(link);
            pageLinks.put(page, emptyList);
        }
    }

    /**
     * Asks the core only the first time a page is requested; later calls return the cached list,
     * including links added since.
     */
    public LinkInfo[] getLinkInfos(int page) {
        if (pageLinks.get(page) == null) {
            setPageLinks(core.getPageLinks(page), page);
        }
        return pageLinks.get(page).toArray(new LinkInfo[pageLinks.get(page).size()]);
    }

    public boolean pageHasMediaHolder(int page) {
        // SparseBooleanArray.get gives false for pages never set.
        return (pageHasMediaHolders.get(page)) ? pageHasMediaHolders.get(page) : false;
    }
}
