package models;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

// A book's copies: copy and clone give books of their own
public class BookModelTest {

    // A copy keeps its own pack-downloaded flags
    @Test
    public void copyHasItsOwnPackFlags() {
        BookModel book = new BookModel("cover.png", "London", new String[]{"en"}, "9780241209547");
        BookModel copy = new BookModel();
        book.copy(copy);

        book.getIspackdownloaded()[0] = true;
        assertFalse(copy.getIspackdownloaded()[0]);
    }

    // A book made without languages can be cloned
    @Test
    public void bookWithoutLanguagesClones() throws CloneNotSupportedException {
        BookModel book = new BookModel();
        BookModel clone = (BookModel) book.clone();

        assertNull(clone.getLanguages());
        assertArrayEquals(book.getIspackdownloaded(), clone.getIspackdownloaded());
    }
}
