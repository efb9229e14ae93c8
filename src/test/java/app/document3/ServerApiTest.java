/*
 * Runs ServerApi and DocumentService against the signed-in context and warehouse server of the
 * base class. The tests cover listing and searching the server's issue documents, refusing a wrong
 * password, and uploading a realised document. The upload test takes the listed document, loads
 * its lines, starts realization, counts one line and uploads the reloaded document. The server's
 * recorded status changes and uploads are then checked against what was sent and against what was
 * stored locally.
 */
package app.document3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.prefs.CollectorUtils;
import com.dormezo.magazynier.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends SignedInTest {
    @Test
    public void listsTheServerDocumentsOfAKind() {
        // Page 1 of issue documents with an empty search text is expected to hold one document,
        // with its remote id, name and date read from the server.
        List<DokumentVO> issues = new ServerApi(context).getDocuments("", DocumentKind.WYDANIE_TOWARU.getCode(), 1);
        assertEquals(1, issues.size());
        DokumentVO issue = issues.get(0);
        assertEquals("101", issue.getRemoteId());
        assertEquals("FS 12/2026", issue.getNazwa());
        assertEquals("2026-12-01 10:00:00", app.prefs.FormatUtils.formatDate(issue.getDataDokumentu()));
        // A search text that matches nothing gives an empty list, not null.
        assertTrue(new ServerApi(context).getDocuments("nie ma takiego", DocumentKind.WYDANIE_TOWARU.getCode(), 1).isEmpty());
    }

    @Test
    public void searchTextWithSpacesAndPolishLettersReachesTheServer() {
        // The text has a space and Polish letters, so it only finds the document if the query
        // reaches the server unchanged.
        List<DokumentVO> found = new ServerApi(context).getDocuments("Hurtownia Spożywcza", DocumentKind.WYDANIE_TOWARU.getCode(), 1);
        assertEquals(1, found.size());
    }

    @Test
    public void wrongPasswordGivesNoList() {
        CollectorUtils.putPref(context, AppSettings.password, "zle");
        // With a wrong password getDocuments is expected to return null, not an empty list.
        assertNull(new ServerApi(context).getDocuments("", DocumentKind.WYDANIE_TOWARU.getCode(), 1));
    }

    @Test
    public void uploadsAFinishedDocumentThatTheServerStores() throws Exception {
        DocumentService service = new DocumentService(context);
        DokumentVO document = new ServerApi(context).getDocuments("", DocumentKind.WYDANIE_TOWARU.getCode(), 1).get(0);
        // The listed document arrives without lines; getPositions loads them before realization
        // starts.
        document.setPozycje(service.getPositions(document, false));
        assertNull(service.startRealization(document));
        DokumentPozycjaDbVO line = document.getPozycje().get(0);
        line.setIloscRzeczywista(new java.math.BigDecimal("2"));
        // Only the first line gets a counted quantity, 2, yet the upload is expected to carry both
        // lines.
        service.saveItemPosition(line, document);

        assertNull(service.uploadDocument(service.loadDocument(document.getId())));

        // The server is expected to have recorded a status change with id 10 and exactly one
        // upload carrying the user, the document kind and the remote id.
        assertEquals("10", server.statusChanges.get(0).get("statusId"));
        assertEquals(1, server.uploads.size());
        Map<String, Object> upload = server.uploads.get(0);
        assertEquals("jan", upload.get("username"));
        assertEquals("20", upload.get("docType"));
        Map<String, Object> sent = (Map<String, Object>) upload.get("document");
        assertEquals("101", sent.get("remoteId"));
        List<Map<String, String>> positions = (List<Map<String, String>>) sent.get("positions");
        assertEquals(2, positions.size());
        DokumentVO stored = service.loadDocument(document.getId());
        // After the upload the stored document must be ZREALIZOWANY and hold the result number
        // recorded with the upload.
        assertEquals(DocumentService.DocumentStatus.ZREALIZOWANY.getCode(), stored.getStatus());
        assertEquals(upload.get("resultNumber"), stored.getNumerDokumentuWynikowego());
    }
}
