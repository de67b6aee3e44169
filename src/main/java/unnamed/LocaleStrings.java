/*
 * Supplies the program's Russian user-interface texts from a fixed table keyed by number. The
 * constructor fills a Hashtable with the decimal-string keys "1" to "146". getString turns an
 * integer index into the same string form and looks it up, returning a fixed marker text when the
 * index is unknown. Only the constructor writes to the private table, so its contents stay the
 * same for the life of each instance.
 */
package unnamed;

import java.util.Hashtable;

public final class LocaleStrings {
  /**
   * Raw Hashtable with String keys and String values. Keys must be plain decimal integers without
   * leading zeros, because getString builds its lookup key with Integer.toString; an entry stored
   * as "05" could never be found.
   */
  private Hashtable strings = new Hashtable();

  public LocaleStrings() {
    // Keys 1 to 12 hold the month names January to December, so a one-based month number can be
    // passed straight to getString.
    this.strings.put("1", "Январь");
    this.strings.put("2", "Февраль");
    this.strings.put("3", "Март");
    this.strings.put("4", "Апрель");
    this.strings.put("5", "Май");
    this.strings.put("6", "Июнь");
    this.strings.put("7", "Июль");
    this.strings.put("8", "Август");
    this.strings.put("9", "Сентябрь");
    this.strings.put("10", "Октябрь");
    this.strings.put("11", "Ноябрь");
    this.strings.put("12", "Декабрь");
    // Keys 13 and 14 hold the title and version label. Key 16 is a multi-line text whose lines are
    // separated by \n, so whatever shows it must handle embedded newlines.
    this.strings.put("13", "Money Manager 2");
    this.strings.put("14", "v. 2.1.0");
    this.strings.put("15", "ошибка");
    this.strings.put("16", "Money Manager 2\nВерсия : 2.1.0\n© 2005 Разработана компанией Examplesoft\nВсе права защищены.\nОфициальный сайт http://www.vendor.example\nПеревод на русский язык\ntranslator www.translation.example\nРедактировал перевод editor");
    this.strings.put("17", "Наличные");
    this.strings.put("18", "Кредитная карта");
    this.strings.put("19", "( нет сделок )");
    this.strings.put("20", "Разное");
    this.strings.put("21", "Транспорт");
    this.strings.put("22", "Питание");
    this.strings.put("23", "Евро");
    this.strings.put("24", "Доллар");
    this.strings.put("25", "Выбрать");
    this.strings.put("26", "Выход");
    this.strings.put("27", "Настройки");
    this.strings.put("28", "Добавить");
    this.strings.put("29", "Изменить");
    this.strings.put("30", "Удалить");
    this.strings.put("31", "О программе");
    this.strings.put("32", "Оплата");
    this.strings.put("33", "Сохранить");
    this.strings.put("34", "Назад");
    this.strings.put("35", "Название: ");
    this.strings.put("36", "Валюта: ");
    this.strings.put("37", "Да");
    this.strings.put("38", "Нет");
    this.strings.put("39", "Упр. лимитом: ");
    this.strings.put("40", "Лимит суммы: ");
    this.strings.put("41", "Возобновить");
    // Key 40 is put a second time, and Hashtable.put replaces the earlier value. getString(40)
    // therefore returns this text, not the one above.
    this.strings.put("40", "Лимит: ");
    this.strings.put("42", "Отмена");
    // Several texts are stored under more than one key: 30 and 43, 27 and 98, 32 and 49, 54 and
    // 65, 55 and 66, 59 and 77, 63 and 76. Each key is independent, so editing one leaves its twin
    // unchanged.
    this.strings.put("43", "Удалить");
    this.strings.put("44", "Удалить оплату ");
    this.strings.put("45", "( нет данных )");
    this.strings.put("46", "Расходы");
    this.strings.put("47", "[Новый]");
    this.strings.put("48", "Категории");
    this.strings.put("49", "Оплата");
    this.strings.put("50", "Сумма: ");
    this.strings.put("51", "Дата: ");
    this.strings.put("52", "Категория: ");
    this.strings.put("53", "Оплата: ");
    this.strings.put("54", "Для справки: ");
    this.strings.put("55", "Количество: ");
    this.strings.put("56", "[Сохранить]");
    this.strings.put("57", "[Детали...]");
    this.strings.put("58", "Удалить сделку");
    this.strings.put("59", "Категория");
    // Key 60 ends with a space and key 61 begins and ends with one. Concatenating 60, a category
    // name and 61 therefore gives text with spaces around the name.
    this.strings.put("60", "Категория ");
    this.strings.put("61", " уже существует! ");
    this.strings.put("62", "Внимание");
    this.strings.put("63", "Дата");
    this.strings.put("64", "Валюты");
    this.strings.put("65", "Для справки: ");
    this.strings.put("66", "Количество: ");
    this.strings.put("67", "Сумма");
    this.strings.put("68", "Сортировать по: ");
    this.strings.put("69", "Сортировать по типу: ");
    this.strings.put("70", "Возрастание");
    this.strings.put("71", "Убывание");
    this.strings.put("72", "Тип просмотра: ");
    this.strings.put("73", "Ежедневно");
    this.strings.put("74", "Ежемесячно");
    this.strings.put("75", "Сортировка");
    this.strings.put("76", "Дата");
    this.strings.put("77", "Категория");
    this.strings.put("78", "Обновить");
    this.strings.put("79", "Защита");
    this.strings.put("80", "Email");
    this.strings.put("81", "Удалить категорию ");
    this.strings.put("82", "Удалить валюту ");
    this.strings.put("83", "Код валюты: ");
    this.strings.put("84", "Курс: ");
    this.strings.put("85", "Валюта");
    this.strings.put("86", "Описание: ");
    this.strings.put("87", "Включить защиту: ");
    this.strings.put("88", "Пароль: ");
    this.strings.put("89", "Повторите пароль: ");
    this.strings.put("90", "Вход");
    this.strings.put("91", "Введите пароль");
    this.strings.put("92", "Получатель: ");
    this.strings.put("93", "Выбор");
    this.strings.put("94", "Главная");
    this.strings.put("95", "По умолчанию");
    this.strings.put("96", "Использовать запятую: ");
    this.strings.put("97", "Валюта по умолчанию: ");
    this.strings.put("98", "Настройки");
    this.strings.put("99", "Начать");
    this.strings.put("100", "Email: ");
    this.strings.put("101", "Далее");
    this.strings.put("102", "Отправить");
    this.strings.put("103", "Выберите период: ");
    this.strings.put("104", "Самостоятельно");
    this.strings.put("105", "Начальная дата: ");
    this.strings.put("106", "Конечная дата: ");
    this.strings.put("107", "Выберите формат: ");
    this.strings.put("108", "Выберите CSV разделитель: ");
    // Keys 109 and 110 show the two separator characters in parentheses, matching the CSV
    // separator prompt at key 108.
    this.strings.put("109", "(,)");
    this.strings.put("110", "(;)");
    this.strings.put("111", "Тема: ");
    this.strings.put("112", "Период: ");
    this.strings.put("113", "Формат: ");
    this.strings.put("114", "Разделитель: ");
    this.strings.put("115", "Состояние");
    this.strings.put("116", "Отправка отчёта...");
    this.strings.put("117", "Отчёт отправлен");
    this.strings.put("118", "Отчёт не отправлен!");
    this.strings.put("119", "Статистика");
    this.strings.put("120", "по итогам");
    this.strings.put("121", "по единицам");
    this.strings.put("122", "по средней величине");
    this.strings.put("123", "Выберите способ оплаты: ");
    this.strings.put("124", "Выберите отчёт: ");
    this.strings.put("125", "Фунт");
    this.strings.put("126", "Конвертер");
    this.strings.put("127", "Введите сумму в: ");
    this.strings.put("128", "Конвертировать в: ");
    // Key 129 is also multi-line, with \n separating its sentence from the purchase line.
    this.strings.put("129", "К сожалению, в демо версии вы можете ввести только 5 сделок.\nКупить полную версию можно на http://www.vendor.example/moneyManager2.aspx");
    this.strings.put("130", "Конвертировать");
    this.strings.put("131", "Начальный баланс: ");
    this.strings.put("132", "Очистить месяц");
    this.strings.put("133", "Удалить месяц");
    this.strings.put("134", "Месячный баланс: ");
    this.strings.put("135", "Текущий баланс: ");
    this.strings.put("136", "Включить SMTP: ");
    this.strings.put("137", "SMTP адрес: ");
    this.strings.put("138", "SMTP идентификация: ");
    this.strings.put("139", "Имя пользователя: ");
    this.strings.put("140", "Нельзя удалить валюту установленную по умолчанию!");
    this.strings.put("141", "Нельзя удалить категорию Другие!");
    this.strings.put("142", "Нельзя изменить категорию Другие!");
    this.strings.put("143", "Нельзя изменить валюту установленную по умолчанию!");
    this.strings.put("144", "Предпочтения");
    this.strings.put("145", "Включить лимит строк: ");
    this.strings.put("146", "Номер строки: ");
  }

  /**
   * Returns the text for a numeric key. For example, getString(5) looks up "5" and returns "Май".
   * An index outside the table, such as 0, 147 or a negative number, produces a key that was never
   * put and yields the fallback "НЕТ РЕСУРСОВ" rather than null.
   */
  public final String getString(int index) {
    // Looks up the same key twice: first to test for null, then to fetch and cast the value. Every
    // stored value is a String, so the cast cannot fail for entries made by the constructor.
    String ret = this.strings.get(Integer.toString(index)) != null ? 
      (String)this.strings.get(Integer.toString(index)) : "НЕТ РЕСУРСОВ";

    return ret;
  }
}
