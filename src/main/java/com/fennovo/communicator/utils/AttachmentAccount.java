package com.fennovo.communicator.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One source of attachments (an account or an app) and its items, shown by FileArrayAdapter as a
 * header row followed by the items. The item list stays null until the first item is added.
 */
public class AttachmentAccount
{
	private String		accountName;

	private List<Item>	items;

	public String getAccountName()
	{
		return accountName;
	}

	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}

	public void addItem(Item item)
	{
		if (items == null)
		{
			items = new ArrayList<Item>();
		}
		items.add(item);
	}

	public List<Item> getItems()
	{
		return items;
	}
}
