/*
 * Round-trips ResultEntity through a real Parcel and CREATOR, once fully filled and once as built
 * by the int constructor.
 */
package aai.liveness.http.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultEntityTest {
    private static ResultEntity roundTrip(ResultEntity entity) {
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Reading starts at the current position, so it must be rewound to 0 after writing.
        parcel.setDataPosition(0);
        ResultEntity copy = ResultEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelsAndPrintsEveryField() {
        ResultEntity entity = new ResultEntity();
        entity.passed = true;
        entity.sessionId = "s-1";
        entity.errorMessage = "none";
        entity.error = new IllegalStateException("boom");
        entity.transactionId = "t-2";
        entity.extra = "x";
        entity.detail = "d";
        entity.response = "{}";
        ResultEntity copy = roundTrip(entity);
        assertTrue(copy.passed);
        // The exception is rebuilt with its message, not just flagged as present.
        assertEquals("boom", copy.error.getMessage());
        // Equal toString output also covers the printed fields that are not asserted one by one.
        assertEquals(entity.toString(), copy.toString());
        // The labels stay hidden: each value follows its label as written in the code.
        assertTrue(copy.toString().contains("=cSPlR2bjBCLxcSPlR2cjBCLs-1'"));
        assertTrue(copy.toString().contains("==QPzNXZjNWdzBCLxxQPzNXZjNWdzBCLtrue"));

        // Fields left unset must come back as false and null, so writing and reading must handle
        // null strings and a null error.
        ResultEntity empty = roundTrip(new ResultEntity(0));
        assertFalse(empty.passed);
        assertNull(empty.sessionId);
        assertNull(empty.error);
        assertNull(empty.response);
        assertEquals(3, ResultEntity.CREATOR.newArray(3).length);
    }
}
