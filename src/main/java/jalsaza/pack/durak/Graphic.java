package jalsaza.pack.durak;

import android.graphics.Bitmap;

/**
 * A card or button picture: its bitmap, card number, shape and picture name, where it is drawn
 * and how fast it moves. Hands are sorted by card number, low first.
 */
public class Graphic implements Comparable<Graphic> {

	private Bitmap _bitmap;
	private int cardNumber;
	private String shape = "";
	private String picName = "";
	private Coordinates _coordinates = new Coordinates();
	private Speed _speed = new Speed();

	public Graphic(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public Graphic(Bitmap bitmap, int number, String shape, String picName, int x, int y) {
		_bitmap = bitmap;
		cardNumber = number;
		this.shape = shape;
		this.picName = picName;
		_coordinates.setX(x);
		_coordinates.setY(y);
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public int getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(int number) {
		cardNumber = number;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public Speed getSpeed() {
		return _speed;
	}

	@Override
	public int compareTo(Graphic other) {
		return cardNumber - other.cardNumber;
	}

	/**
	 * x and y are the top left corner, where the bitmap is drawn. The touched point is the centre
	 * of the bitmap, so a dragged card sits centred under the finger.
	 */
	public class Coordinates {
		private int _x = 0;
		private int _y = 0;
		public int stopPointX = 0;
		public int stopPointY = 0;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}

		public int getTouchedX() {
			return _x + _bitmap.getWidth() / 2;
		}

		public void setTouchedX(int value) {
			_x = value - _bitmap.getWidth() / 2;
		}

		public int getTouchedY() {
			return _y + _bitmap.getHeight() / 2;
		}

		public void setTouchedY(int value) {
			_y = value - _bitmap.getHeight() / 2;
		}
	}

	/**
	 * Steps in x and y that updatePhysics adds each frame.
	 */
	public class Speed {
		private int _x = 0;
		private int _y = 0;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}
	}
}
