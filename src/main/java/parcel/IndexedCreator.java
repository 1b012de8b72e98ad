/*
 * Serves as a Parcelable.Creator for several types by switching on index; only 25, ResultEntity,
 * is handled, and newArray and createFromParcel must agree on it.
 */
package parcel;

import aai.liveness.http.entity.ResultEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the parcelable that its index names from a Parcel.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int index;

    public IndexedCreator(int index) {
        this.index = index;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (index) {
            case 25: {
                // The order that ResultEntity.writeToParcel writes.
                ResultEntity entity = new ResultEntity();
                entity.sessionId = in.readString();
                // Any non-zero byte reads as true.
                entity.passed = in.readByte() != 0;
                entity.errorMessage = in.readString();
                // The exception comes back through Java serialization, so its message survives, as
                // ResultEntityTest checks.
                entity.error = (Exception) in.readSerializable();
                entity.transactionId = in.readString();
                entity.extra = in.readString();
                entity.detail = in.readString();
                entity.response = in.readString();
                return entity;
            }
            // An unknown index gives null rather than throwing, here and in newArray.
            default:
                return null;
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (index) {
            case 25:
                return new ResultEntity[size];
            default:
                return null;
        }
    }
}
