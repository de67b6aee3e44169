/*
 * Provides the program's user-interface text, here in Russian, as a table from numeric ids to
 * strings. The constructor fills a Hashtable keyed by the decimal text of each id. getString turns
 * an int id into that key and returns the stored text, or a fixed placeholder when nothing is
 * stored. Callers depend only on the id numbers, so changing the text an id holds changes every
 * place that uses that id.
 */
package unnamed;

import java.util.Hashtable;

public final class StringResources {

  /**
   * Raw Hashtable with String keys such as "12" and String values. Because the keys are strings,
   * not Integer objects, lookups must go through Integer.toString as getString does.
   */
  private Hashtable resources;
  
  public StringResources(){
    resources = new Hashtable();
    
    // Ids 1 to 12 hold the month names in calendar order, so a month number from 1 to 12 can be
    // passed straight to getString.
    resources.put("1", "Январь");
    resources.put("2", "Февраль");
    resources.put("3", "Март");
    resources.put("4", "Апрель");
    resources.put("5", "Май");
    resources.put("6", "Июнь");
    resources.put("7", "Июль");
    resources.put("8", "Август");
    resources.put("9", "Сентябрь");
    resources.put("10", "Октябрь");
    resources.put("11", "Ноябрь");
    resources.put("12", "Декабрь");
    // Ids 13, 14 and 16 hold the product name, the version label and the multi-line about text. Id
    // 16 separates its lines with \n.
    resources.put("13", "MoneyManager 2");
    resources.put("14", "v. 2.1.0");
    resources.put("15", "ложный");
    resources.put("16", //about
      "MoneyManager 2\n"+
      "v.2.1.0 Trial\n" +
      "(c)2005\n"+
      " appvendor.example\n"+
      "Посетите сайт http://www.appvendor.example\n"+
      "перевод на русский язык\n" +
      "translator www.translator.example");
    resources.put("17", "Наличные");// Cash
    resources.put("18", "Кредитка");// Card
    resources.put("19", "(нет транзикций)");
    resources.put("20", "Другие");
    resources.put("21", "Бензин");
    resources.put("22", "Кино");
    resources.put("23", "Евро");
    resources.put("24", "Доллар");
    resources.put("25", "Ok");
    resources.put("26", "Выход");
    resources.put("27", "Настройки");
    resources.put("28", "Добавить");
    resources.put("29", "Изменить");
    resources.put("30", "Удалить");
    resources.put("31", "О программе");
    resources.put("32", "Оплата");
    resources.put("33", "Сохранить");
    resources.put("34", "Назад");
    resources.put("35", "Имя:");
    resources.put("36", "Валюта:");
    resources.put("37", "Да");
    resources.put("38", "Нет");
    resources.put("39", "Упр. лимитом:");
    resources.put("40", "Предел лимита:");
    resources.put("41", "Резюме");
    // Id 40 is put a second time here. Hashtable keeps only the later value, so getString(40)
    // returns this label and the earlier text is replaced.
    resources.put("40", "Лимит:");
    resources.put("42", "Отмена");
    resources.put("43", "Удалить");
    resources.put("44", "Удалить оплату");
    resources.put("45", "( нет данных )");
    resources.put("46", "Расходы");
    resources.put("47", "[Новый]");
    resources.put("48", "Категории");
    resources.put("49", "Платеж");
    resources.put("50", "Количество:");
    resources.put("51", "Дата:");
    resources.put("52", "Категория:");
    resources.put("53", "Оплата:");
    resources.put("54", "Записка:");
    resources.put("55", "Количество:");
    resources.put("56", "[Сохранить]");
    resources.put("57", "[Детали ...]");
    resources.put("58", "Удалить платёж");
    resources.put("59", "Категория");
    resources.put("60", "Категория");
    resources.put("61", "есть!");
    resources.put("62", "Внимание");
    resources.put("63", "Дата");
    resources.put("64", "Валюты");
    resources.put("65", "Записка:");
    resources.put("66", "Количество:");
    resources.put("67", "Количество");
    // Several ids carry identical text, for example 68 and 69, or 59, 60 and 77. Each id is still
    // looked up on its own, so their texts can be changed independently.
    resources.put("68", "Сортировать по:");
    resources.put("69", "Сортировать по:");
    resources.put("70", "Возрастание");
    resources.put("71", "Убывание");
    resources.put("72", "Тип просмотра:");
    resources.put("73", "Ежедневно");
    resources.put("74", "Ежемесячно");
    resources.put("75", "Сортировка");
    resources.put("76", "Дата");
    resources.put("77", "Категория");
    resources.put("78", "Обновить");

    resources.put("79", "Защита");
    resources.put("80", "Email");
    resources.put("81", "Удалить категорию");
    resources.put("82", "Удалить валюту");
    resources.put("83", "Код валюты:");
    resources.put("84", "Курс:");
    resources.put("85", "Валюта");
    resources.put("86", "Название валюты:");
    resources.put("87", "Вкл.защиту:");
    resources.put("88", "Пароль:");
    resources.put("89", "Повтор пароля:");
    resources.put("90", "Логин");
    resources.put("91", "Ввести пароль");
    
    resources.put("92", "Получатель:");
    resources.put("93", "Выбор");
    resources.put("94", "Главное");
    resources.put("95", "По-умолчанию");
    resources.put("96", "В дробях:");
    resources.put("97", "Валюта по-умолчанию:");
    resources.put("98", "Настройки");
    resources.put("99", "Старт");
    resources.put("100", "Email: ");
    
    resources.put("101", "Следующий");
    resources.put("102", "Послать");
    resources.put("103", "Выбор периода:");
    resources.put("104", "Заказной");
    resources.put("105", "Начальная дата:");
    resources.put("106", "Окончательная дата:");
    resources.put("107", "Выберите формат:");
    resources.put("108", "Выберите разделитель CSV:");
    // Ids 109 and 110 label the comma and semicolon choices that follow the separator prompt in id
    // 108.
    resources.put("109", "(,)");
    resources.put("110", "(;)");
    resources.put("111", "Тема:");
    resources.put("112", "Период:");
    resources.put("113", "Формат:");
    resources.put("114", "Разделитель:");
    
    resources.put("115", "Состояние");
    resources.put("116", "Посылаем сообщение...");
    resources.put("117", "Сообщение послано");
    resources.put("118", "Сообщение не послано!");
    
    resources.put("119", "Статистика");
    resources.put("120", "по итогам");
    resources.put("121", "по единицам");
    resources.put("122", "по средней величине");
    
    resources.put("123", "Выбор платежа:");
    resources.put("124", "Выбор отчёта:");
    resources.put("125", "Фунт");
    resources.put("126", "Конвертер");
    resources.put("127", "Вставить кол-во:");
    resources.put("128", "Конвертировать в:");
    // Lines in this message are split with \r\n rather than the \n used in id 16.
    resources.put("129", "Жаль,в испытательной версии Вы можете провести только 5 платежей.\r\nПокупайте полную версию на\r\nhttp://www.appvendor.example/moneyManager2.aspx");
    resources.put("130", "Конвертация");
    
    resources.put("131", "Начальный баланс:");
    resources.put("132", "Очистить месяц");
    resources.put("133", "Удалить месяц");
    resources.put("134", "Месячный баланс:");
    resources.put("135", "Текущий баланс:");
    resources.put("136", "Вкл. SMTP: ");
    resources.put("137", "Адрес SMTP:");
    resources.put("138", "SMTP Идентификация:");
    resources.put("139", "Имя:");
    resources.put("140", "Нельзя удалить заданный вид валюты!");
    resources.put("141", "Нельзя удалить категорию Другие!");
    resources.put("142", "Нельзя изменить категорию Другие!");
    resources.put("143", "Нельзя изменить вид валюты!");
    
    // Ids 144 to 146 are the highest ids stored. Any id above 146, below 1 or otherwise unset
    // falls back to the placeholder in getString.
    resources.put("144", "Настройки");
    resources.put("145", "Вкл.лимит строк:");
    resources.put("146", "Номер строки:");
  } 
  
  /**
   * Builds the key with Integer.toString. For example, getString(7) looks up "7" and returns the
   * month name stored there, while getString(0) finds no entry and returns "NO RESOURCE". A
   * non-String value would make the cast throw; the catch then prints the stack trace and the
   * placeholder is returned.
   */
  public final String getString(int id){
    String result = "NO RESOURCE";
    
    try{
      String s = (String)resources.get(Integer.toString(id));
      if(s!=null) result = s;
      
    } catch(Exception e){
      e.printStackTrace();
    }
    
    return result;
  }
}
