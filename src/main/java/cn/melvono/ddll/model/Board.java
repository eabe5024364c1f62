/*
 * Board record that can be passed between Android components through Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. Only ten fields are
 * carried, so usedSeatNum, areaId, areaName, enableCheckOrder and isLastRow come back as 0, null
 * or false after a round trip.
 */
package cn.melvono.ddll.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Board implements Parcelable {

    public int boardId;
    public String boardName;
    public int boardState;
    public int caterOrderId;
    public boolean hasScan;
    /**
     * Integer rather than int, so an absent state can be null; writeValue and readValue keep that
     * null across a parcel.
     */
    public Integer orderState;
    public int seatNum;
    public int usedSeatNum;
    public String time;
    public int addDishNum;
    public boolean isSelected;
    public int areaId;
    public String areaName;
    public boolean enableCheckOrder;
    public boolean isLastRow;

    public Board(String areaName) {
        this.areaName = areaName;
    }

    public Board(String areaName, int boardId) {
        this.areaName = areaName;
        this.boardId = boardId;
    }

    public Board() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.boardId);
        dest.writeString(this.boardName);
        dest.writeInt(this.boardState);
        dest.writeInt(this.caterOrderId);
        // Booleans travel as one byte: 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        dest.writeByte(this.hasScan ? (byte) 1 : (byte) 0);
        dest.writeValue(this.orderState);
        dest.writeInt(this.seatNum);
        dest.writeString(this.time);
        dest.writeInt(this.addDishNum);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror writeToParcel exactly; adding a field to one side without the other shifts
     * every later read.
     */
    protected Board(Parcel in) {
        this.boardId = in.readInt();
        this.boardName = in.readString();
        this.boardState = in.readInt();
        this.caterOrderId = in.readInt();
        this.hasScan = in.readByte() != 0;
        this.orderState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.seatNum = in.readInt();
        this.time = in.readString();
        this.addDishNum = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild Board objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Board> CREATOR = new Parcelable.Creator<Board>() {
        @Override
        public Board createFromParcel(Parcel source) {
            return new Board(source);
        }

        @Override
        public Board[] newArray(int size) {
            return new Board[size];
        }
    };
}
