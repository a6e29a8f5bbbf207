/*
 * Donation screen that also offers a KMZ export. onCreate runs initBilling, which reads
 * premiumProductId from resources, builds billingProcessor from this activity and
 * AppUtils.getPublicKey(), and registers PurchaseInitListener; it then wires the back, donate and
 * KMZ buttons. The KMZ button asks for external-storage write permission under request code 777.
 * When that permission is granted, onRequestPermissionsResult starts KmzWriter.KmzWriteTask with
 * the stored premium flag; otherwise it shows a toast. Messages and setup errors appear through
 * showMessage.
 */
package com.dalsanor.railonmap;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class A_Purchase extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Static, so every instance sees the value read by the latest initBilling; it is empty until
	 * then.
	 */
	static String premiumProductId = "";
	b.b.a.a.a.g billingProcessor;
	boolean purchaseInProgress = false;
	String pendingPurchaseId = "";
	b.b.a.a.a.g.c_2 purchaseListener = new PurchaseCheckListener(this);
	// Reports how the purchase flow started by PurchaseBuyListener ended.
	b.b.a.a.a.g.a_2 purchaseFinishedListener = (result, purchase) -> showMessage(result.c()
			? getResources().getString(R.string.abuy_msg_succes)
			: getResources().getString(R.string.abuy_msg_error_check) + result.a());
	public static String KEY_PREMIUM="premium";
	public static String KEY_PREMIUM2="premium2";

	private void initBilling()
	{
		try
		{
			premiumProductId = getResources().getString(R.string.premium_id);

			billingProcessor = new b.b.a.a.a.g(this, AppUtils.getPublicKey());
			billingProcessor.a(true);

			billingProcessor.a(new PurchaseInitListener(this));
		}
		catch (Exception e)
		{
			// Any setup exception is reported in a dialog with the exception text appended, and
			// the screen stays open.
			showMessage(getResources().getString(R.string.abuy_msg_error_init) + e.toString());
		}
	}

	/**
	 * Показать диалог с сообщением
	 */
	public void showMessage(String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		// With a null listener the button only dismisses the dialog.
		alert.setNeutralButton(getResources().getString(R.string.universal_btn_ok), null);
		alert.create().show();
	}

	boolean consumePurchase(b.b.a.a.a.j purchase)
	{
		// Calls a() on the purchase and reports true whenever that call returns normally.
		purchase.a();
		return (true);
	}

	/**
	 * Применение языка интерфейса
	 */
	@Override
	protected void attachBaseContext(Context newBase)
	{
		try
		{
			String lang = AppUtils.getOptionLanguage(newBase);
			if (lang.length() > 0)
			{
				super.attachBaseContext(LocaleContextWrapper.wrap(newBase,lang));
			}
			else
				super.attachBaseContext(newBase);
		}
		catch (Exception e) { super.attachBaseContext(newBase); }
	}

	/**
	 * При создании активити
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_donate);

		// initBilling runs before the buttons get listeners, so any button press comes after
		// billing setup has been attempted.
		initBilling();

		setTitle("");
		((TextView) findViewById(R.id.title)).setText(R.string.donate);

		findViewById(R.id.back).setOnClickListener(new PurchaseBackListener(this));
		findViewById(R.id.donateBtn).setOnClickListener(new PurchaseBuyListener(this,this));
		// The KMZ export starts once the storage permission is answered (onRequestPermissionsResult).
		findViewById(R.id.kmzBtn).setOnClickListener(v -> ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777));
	}

	/**
	 * Результат запроса разрешений
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 777:
				// An empty grantResults array, which Android delivers when the request is
				// interrupted, counts as denied and falls through to the toast.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					boolean isPremium = AppUtils.readBChecked(getApplicationContext(),KEY_PREMIUM,false);

					// Запускаем асинхронную задачу
					new KmzWriter.KmzWriteTask(this,isPremium).execute();
					// Returning here skips the error toast below.
					return;
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.universal_msg_error_storage), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
