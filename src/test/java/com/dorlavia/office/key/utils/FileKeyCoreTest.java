/*
 * Exercises the native FileKeyCore calls end to end. navGetSetupInfo loads a key set from a key
 * file that DocumentServer.writeKeyFile puts in the temporary folder. The later encrypt, decrypt
 * and loadModelData calls use whichever set was loaded last, so each test loads one before
 * anything else. Paths go in as byte arrays and results come back as int codes, with 0 meaning
 * success.
 */
package com.dorlavia.office.key.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlavia.office.key.model.SetupInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.DocumentServer;

// Robolectric's runner so that libfileKey binds to the one class loader every test shares.
@RunWith(RobolectricTestRunner.class)
public class FileKeyCoreTest {
    /**
     * A fresh folder for each test, so every test can reuse names like setup.dll.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    private File write(String name, String text) throws Exception {
        return Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    /**
     * The byte form uses the platform default charset.
     */
    private static byte[] path(File f) {
        return f.getAbsolutePath().getBytes();
    }

    private File keyFile(String name, int... keyIds) throws Exception {
        File f = file(name);
        DocumentServer.writeKeyFile(f, keyIds);
        return f;
    }

    @Test
    public void encryptsWithTheKeyFileAndDecryptsBackToThePlainText() throws Exception {
        SetupInfo info = new SetupInfo();
        // Ids 7 and 8 give a count of 2, the ids in writing order, and the first one, 7, as
        // current.
        assertEquals(0, FileKeyCore.navGetSetupInfo(path(keyFile("setup.dll", 7, 8)), info));
        assertEquals(2, info.nacc_key_count);
        assertArrayEquals(new int[] {7, 8}, info.nacc_key_id);
        assertEquals(7, info.ncur_key_id);

        String text = "A plain document, longer than one 64-byte key-stream block of the cipher.";
        File plain = write("a.txt", text);
        File cipher = file("a.enc");
        // No key is passed: the cipher uses the set loaded just above.
        assertEquals(0, FileKeyCore.navExtIntEncryptFile(path(plain), path(cipher)));
        // For this call 1 marks the plain file and 0 the encrypted one.
        assertEquals(1, FileKeyCore.navExtIntIsFileEncrypt(path(plain)));
        assertEquals(0, FileKeyCore.navExtIntIsFileEncrypt(path(cipher)));
        // ISO-8859-1 maps each byte to one char, so any byte pattern in the cipher text decodes
        // and the search sees all of it.
        assertFalse(new String(Files.readAllBytes(cipher.toPath()), StandardCharsets.ISO_8859_1).contains("plain"));

        File back = file("a.out");
        assertEquals(0, FileKeyCore.navExtIntDecryptFile(path(cipher), path(back)));
        assertEquals(text, new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decryptsOnlyWithTheFileKeyLoadedFromAValidKeyFile() throws Exception {
        File keys = keyFile("setup.dll", 7);
        File plain = write("a.txt", "secret");
        File cipher = file("a.enc");
        File out = file("out.txt");
        assertEquals(0, FileKeyCore.navGetSetupInfo(path(keys), new SetupInfo()));
        assertEquals(0, FileKeyCore.navExtIntEncryptFile(path(plain), path(cipher)));
        // Neither a plain file nor one already encrypted goes through the other direction.
        assertNotEquals(0, FileKeyCore.navExtIntDecryptFile(path(plain), path(out)));
        assertNotEquals(0, FileKeyCore.navExtIntEncryptFile(path(cipher), path(out)));

        // Another key set lacks the file's key: an error code, and nothing written.
        assertEquals(0, FileKeyCore.navGetSetupInfo(path(keyFile("other.dll", 9)), new SetupInfo()));
        // other.dll holds only key 9 and replaces the set with key 7, so the file encrypted under
        // 7 no longer decrypts.
        assertNotEquals(0, FileKeyCore.navExtIntDecryptFile(path(cipher), path(out)));
        assertFalse(out.exists());

        // A file that is not a key file is refused and leaves no key loaded.
        assertEquals(0, FileKeyCore.navGetSetupInfo(path(keys), new SetupInfo()));
        // Key 7 was reloaded just above, so the decrypt that fails at the end can only fail
        // because of these refused loads.
        assertNotEquals(0, FileKeyCore.navGetSetupInfo(path(plain), new SetupInfo()));
        assertNotEquals(0, FileKeyCore.navGetSetupInfo(path(file("missing.dll")), new SetupInfo()));
        assertNotEquals(0, FileKeyCore.navExtIntDecryptFile(path(cipher), path(out)));
        assertFalse(out.exists());
    }

    @Test
    public void loadModelDataGivesTheAssemblyXmlOfADecryptedIvaOnly() throws Exception {
        String xml = "<assembly><child Type=\"prt\" DisplayName=\"Shaft\" FullFileName=\"C:\\m\\shaft.prt\"/></assembly>";
        File iva = write("top.iva", xml + "\n");
        File cipher = file("top.enc.iva");
        assertEquals(0, FileKeyCore.navGetSetupInfo(path(keyFile("setup.dll", 3)), new SetupInfo()));
        assertEquals(0, FileKeyCore.navExtIntEncryptFile(path(iva), path(cipher)));

        // A plain .iva gives back its text without the trailing newline.
        assertEquals(xml, FileKeyCore.loadModelData(path(iva)));
        // An encrypted .iva gives null even while its key is loaded.
        assertNull(FileKeyCore.loadModelData(path(cipher)));
        assertTrue(cipher.delete());
        // A missing file gives null as well.
        assertNull(FileKeyCore.loadModelData(path(cipher)));
    }
}
