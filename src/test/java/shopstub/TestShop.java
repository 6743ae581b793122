package shopstub;

/** Test access to the stand-in's store: changes a test makes to the shop's data beside what the app's requests make. */
public final class TestShop {
    private TestShop() {}

    /** Adds a good of the given type and name, offered by the given store at the given price. */
    public static void addGoods(String id, String typeId, String name, String storeId, double price) {
        synchronized (ShopServer.LOCK) {
            Store.Goods g = new Store.Goods();
            g.id = id;
            g.typeId = typeId;
            g.goodsname = name;
            g.standerd = "20枝/扎";
            g.path = id.toLowerCase() + ".jpg";
            ShopServer.store.goods.add(g);
            Store.Offer o = new Store.Offer();
            o.id = "OF" + id;
            o.goodsId = id;
            o.storeId = storeId;
            o.price = price;
            o.countNow = 100;
            o.arrivalDays = 1;
            o.createTime = Store.now();
            ShopServer.store.offers.add(o);
        }
    }

    /** Prices goods at a store, or a group deal (its promotion's id, storeId null). */
    public static void setPrice(String id, String storeId, double price) {
        synchronized (ShopServer.LOCK) {
            if (storeId == null) ShopServer.store.promo(id).deal.groupPrice = price;
            else ShopServer.store.offer(id, storeId).price = price;
        }
    }
}
